/*
 * Stand-in for Firebase Messaging's FirebaseMessagingService: the push service has its own
 * servers, so this is a plain Android Service with only the callbacks that the app's service
 * overrides.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    /**
     * A push message arrived.
     */
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    /**
     * The device got a new registration token.
     */
    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
