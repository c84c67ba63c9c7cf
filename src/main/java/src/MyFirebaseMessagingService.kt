package src

import android.os.Bundle

import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.intercom.android.sdk.push.IntercomPushClient

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val intercomPushClient = IntercomPushClient()
    
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        
        // Convert Map<String, String> to Bundle to be compatible with CleverTap extraction
        val bundle = Bundle()
        try {
            for ((key, value) in data) {
                var modifiedValue = value
                
                // Rewrite "https"/"http" in the CleverTap deep link to the app's own scheme
                if (key == "wzrk_dl") {
                    modifiedValue = modifiedValue.replace("https", "sampleapp")
                        .replace("http", "sampleapp")
                }
                
                bundle.putString(key, modifiedValue)
            }

            // Try CleverTap
            val notificationInfo = CleverTapAPI.getNotificationInfo(bundle)
            // Only messages CleverTap does not claim are offered to Intercom.
            if (notificationInfo.fromCleverTap) {
                if (applicationContext != null) {
                    CleverTapAPI.createNotification(applicationContext, bundle)
                }
            } else {
                // Not a CleverTap message, check if it's an Intercom push
                if (intercomPushClient.isIntercomPush(data)) {
                    // Intercom gets the original data map, so its links keep their http or https
                    // scheme.
                    intercomPushClient.handlePush(application, data)
                }
            }
        } catch (e: Throwable) {
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        
        // Handle Intercom Token
        intercomPushClient.sendTokenToIntercom(application, token)

        // Handle CleverTap Token
        CleverTapAPI.getDefaultInstance(this)?.pushFcmRegistrationId(token, true)
    }
}
