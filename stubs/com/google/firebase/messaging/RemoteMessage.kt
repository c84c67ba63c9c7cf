/*
 * Stand-in for Firebase Messaging's RemoteMessage: a push message with its string data, made
 * from the extras that a delivery carries.
 */
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    val data: Map<String, String>
        get() = bundle.keySet().mapNotNull { key -> bundle.getString(key)?.let { key to it } }.toMap()
}
