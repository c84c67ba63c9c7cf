/*
 * Robolectric tests that drive the editor and the push service the way Android would. Robolectric
 * does not launch an activity that another activity starts. So the first test builds the editor by
 * hand from the intent the host recorded, waits, and idles the main looper so that work posted
 * during loading runs before anything is printed. The second test calls the service's message
 * handler directly and reads the posted notifications back through the notification manager's
 * shadow.
 */
package example

import android.app.Activity
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import com.google.firebase.messaging.RemoteMessage
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.activity.EditorBuilder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start: a host app opens the editor on an image it writes, and the screen is
 * printed; the push service gets a message, and the notification is printed. Run it with
 * `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun openTheEditor() {
        val image = File.createTempFile("photo", ".png")
        // The source size printed later comes from this file, so it shows whether loading really
        // read the image.
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(240, 160, 40)) }
            .compress(Bitmap.CompressFormat.PNG, 100, image.outputStream())

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val settingsList = SettingsList(IMGLYProduct.PESDK).apply {
            getSettingsModel<LoadSettings>().source = Uri.fromFile(image)
        }
        // Robolectric only records this intent, and the next line takes it from the host's shadow
        // to build the editor.
        EditorBuilder(host).setSettingsList(settingsList).startActivityForResult(host, 1, arrayOf())
        val editor = Robolectric.buildActivity(EditorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
            .setup().get()
        // The sleep gives background loading time to run, and idling the main looper then runs
        // what it posted; without both, the printed state may still be unloaded.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()

        val loadState = editor.stateHandler[LoadState::class]
        println("Editor opened on ${loadState.sourceType} ${loadState.sourceSize.width}x${loadState.sourceSize.height}")
        // Printing starts at the editor's root view, not at the decor view, so only the editor's
        // own layout is listed.
        printView(editor.window.decorView.findViewById(ly.img.android.pesdk.ui.all.R.id.rootView), "")
    }

    @Test
    fun deliverAPushMessage() {
        // Android creates the push service and hands it a CleverTap message.
        val service = Robolectric.buildService(src.MyFirebaseMessagingService::class.java).create().get()
        // The bundle's keys become the message's data, as if the push service had delivered it.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("wzrk_id", "1")
            putString("nt", "Your photo is ready")
            putString("nm", "Open it in the editor")
            putString("wzrk_dl", "https://example.org/edit")
        }))
        val manager = service.getSystemService(NotificationManager::class.java)
        // The shadow lists every notification the service posted, and the content intent's saved
        // intent shows the uri that a tap would open.
        shadowOf(manager).allNotifications.forEach {
            println("Notification: ${it.extras.getString("android.title")} - ${it.extras.getString("android.text")} -> ${shadowOf(it.contentIntent).savedIntent.data}")
        }
    }

    /**
     * Walks the view tree depth first and adds two spaces of indent per level. A view shows its id
     * name only when it has one, and its text only when it is a TextView.
     */
    private fun printView(view: View, indent: String) {
        val id = if (view.id != View.NO_ID) " #" + view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}$id$text")
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { printView(group.getChildAt(it), "$indent  ") } }
    }
}
