/*
 * Stand-in for Intercom's IntercomPushClient: the messaging service has its own servers, so this
 * keeps only what the app's push service calls. A message is Intercom's when one of its keys
 * starts with "intercom_"; its notification ("title", "body") is posted through Android's
 * NotificationManager, and the token sent to Intercom is kept in [sentToken].
 */
package io.intercom.android.sdk.push

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager

class IntercomPushClient {

    fun isIntercomPush(message: Map<String, String>) = message.keys.any { it.startsWith("intercom_") }

    fun handlePush(application: Application, message: Map<String, String>) {
        val manager = application.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Intercom", NotificationManager.IMPORTANCE_DEFAULT))
        val notification = Notification.Builder(application, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_email)
            .setContentTitle(message["title"])
            .setContentText(message["body"])
            .build()
        manager.notify(message["intercom_push_id"]?.hashCode() ?: 1, notification)
    }

    fun sendTokenToIntercom(application: Application, token: String) {
        sentToken = token
    }

    companion object {
        private const val CHANNEL_ID = "intercom"

        /**
         * The last token sent to Intercom.
         */
        @JvmStatic
        var sentToken: String? = null
            private set
    }
}
