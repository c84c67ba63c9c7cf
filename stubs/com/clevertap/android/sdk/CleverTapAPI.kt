/*
 * Stand-in for CleverTap's CleverTapAPI: the engagement service has its own servers, so this keeps
 * only what the app's push service calls. A message is CleverTap's when one of its keys starts
 * with "wzrk_"; its notification ("nt" title, "nm" text, "wzrk_dl" link) is posted through
 * Android's NotificationManager, and the registration token is kept on the default instance.
 */
package com.clevertap.android.sdk

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

class CleverTapAPI private constructor() {

    class NotificationInfo(@JvmField val fromCleverTap: Boolean)

    /**
     * The push registration token, null until one is pushed.
     */
    var fcmRegistrationId: String? = null
        private set

    fun pushFcmRegistrationId(token: String, register: Boolean) {
        fcmRegistrationId = if (register) token else null
    }

    companion object {
        private const val CHANNEL_ID = "clevertap"
        private val defaultInstance by lazy { CleverTapAPI() }

        @JvmStatic
        fun getNotificationInfo(extras: Bundle?) = NotificationInfo(extras?.keySet()?.any { it.startsWith("wzrk_") } == true)

        @JvmStatic
        fun getDefaultInstance(context: Context): CleverTapAPI? = defaultInstance

        @JvmStatic
        fun createNotification(context: Context, extras: Bundle) {
            val manager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "CleverTap", NotificationManager.IMPORTANCE_DEFAULT))
            val builder = android.app.Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(extras.getString("nt"))
                .setContentText(extras.getString("nm"))
                .setAutoCancel(true)
            extras.getString("wzrk_dl")?.let { link ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.packageName)
                builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
            }
            manager.notify(extras.getString("wzrk_id")?.hashCode() ?: 0, builder.build())
        }
    }
}
