package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.net.Uri
import android.os.Looper
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.utils.ThreadUtils
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** An image that the app ships, as the source of an editor. */
val testImage: Uri = Uri.fromFile(File("src/main/res/drawable/imgly_icon_undo.png").absoluteFile)

/** Opens the editor the way a host app does and lets it load its source. */
fun openEditor(source: Uri = testImage, product: IMGLYProduct = IMGLYProduct.PESDK, configure: SettingsList.() -> Unit = {}): EditorActivity {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    val settings = SettingsList(product).apply {
        getSettingsModel<LoadSettings>().source = source
        configure()
    }
    EditorBuilder(host).setSettingsList(settings).startActivityForResult(host, 1, arrayOf())
    val intent = shadowOf(host).nextStartedActivityForResult.intent
    val editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
    settle()
    return editor
}

/** Lets the worker, the GL thread and the main looper finish what they have, twice over. */
fun settle() {
    repeat(2) {
        val done = CountDownLatch(2)
        ThreadUtils.getWorker().addTask { done.countDown() }
        ThreadUtils.getGlRender().queueEvent { done.countDown() }
        val until = System.currentTimeMillis() + 5000
        // The worker may wait for the main thread, so the main looper runs while it works.
        while (!done.await(5, TimeUnit.MILLISECONDS)) {
            assertTrue(System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
