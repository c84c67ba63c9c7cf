/*
 * Drives MyFirebaseMessagingService through Robolectric and checks what lands in the
 * NotificationManager and in each push client's token state. Messages are built from string pairs
 * as RemoteMessage data. A "wzrk_" key marks a message as CleverTap's and an "intercom_" key marks
 * it as Intercom's.
 */
package src

import android.app.NotificationManager
import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.messaging.RemoteMessage
import io.intercom.android.sdk.push.IntercomPushClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
    /**
     * A getter, so each read returns every notification posted so far rather than a snapshot.
     */
    private val notifications
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } })

    @Test
    fun cleverTapShowsItsMessageWithTheDeepLinkInTheAppsScheme() {
        service.onMessageReceived(message("wzrk_id" to "7", "nt" to "Sale", "nm" to "Today only", "wzrk_dl" to "https://example.org/offer"))
        val notification = notifications.single()
        assertEquals("Sale", notification.extras.getString("android.title"))
        // The link is sent with https, but the test expects the app's sampleapp scheme, with host
        // and path kept.
        val link = shadowOf(notification.contentIntent).savedIntent.data
        assertEquals("sampleapp://example.org/offer", link.toString())
    }

    @Test
    fun intercomGetsItsMessageUnchangedAndOthersShowNothing() {
        service.onMessageReceived(message("intercom_push_id" to "3", "title" to "Support", "body" to "See https://help.example.org"))
        assertEquals("See https://help.example.org", notifications.single().extras.getString("android.text"))

        // A message with keys of neither kind posts nothing, so the count stays at the one
        // Intercom notification.
        service.onMessageReceived(message("title" to "Other", "body" to "Nobody's"))
        assertEquals(1, notifications.size)
    }

    @Test
    fun aNewTokenReachesBoth() {
        service.onNewToken("token-42")
        assertEquals("token-42", IntercomPushClient.sentToken)
        // CleverTap keeps the token only when it is pushed with register set to true; otherwise
        // fcmRegistrationId becomes null.
        assertEquals("token-42", CleverTapAPI.getDefaultInstance(service)!!.fcmRegistrationId)
    }
}
