package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView
import ly.img.android.pesdk.ui.widgets.ErrorPopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class EditorActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val image = testImage

    private fun result(editor: Activity) = EditorSDKResult(shadowOf(editor).resultIntent)

    @Test
    fun opensOnAnImageAndShowsTheMainMenuWithoutLicensedTools() {
        val editor = openEditor()
        val menu = editor.stateHandler[UiStateMenu::class]
        assertTrue(menu.currentTool is MenuToolPanel)
        val panel = menu.currentTool.panelView!!
        assertTrue(panel.isAttachedToWindow)
        // No feature is licensed, so no tool is listed.
        assertEquals(0, panel.findViewById<RecyclerView>(ly.img.android.pesdk.ui.all.R.id.optionList).adapter!!.itemCount)
        // The photo editor shows no video options: mute and play are spaces, undo and redo stay.
        val quickOptions = editor.stateHandler[UiConfigMainMenu::class].quickOptionsList
        assertEquals(listOf(-1, -1, -1, -1, 0, 1), quickOptions.map { it.id })
        assertEquals(6, panel.findViewById<RecyclerView>(ly.img.android.pesdk.ui.all.R.id.quickOptionList).adapter!!.itemCount)
        menu.openMainTool("imgly_tool_filter")
        assertTrue(menu.currentTool is MenuToolPanel)
        assertFalse(editor.isFinishing)
    }

    @Test
    fun aBrokenSourceShowsTheErrorPopupAndClosingItCancels() {
        val broken = folder.newFile("broken.jpg").apply { writeBytes(ByteArray(32)) }
        val editor = openEditor(Uri.fromFile(broken))
        val popup = editor.findViewById<View>(ly.img.android.pesdk.ui.R.id.confirmDialogId)
        assertTrue(popup is ErrorPopupView)
        popup.findViewById<View>(ly.img.android.pesdk.ui.R.id.agreeButton).performClick()
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).resultCode)
        assertEquals(EditorSDKResult.Status.CANCELED, result(editor).status)
        assertEquals(Uri.fromFile(broken), result(editor).sourceUri)
    }

    @Test
    fun savingWithoutOperationsReturnsTheSourceAndARenderReachesTheOutputUri() {
        val unchanged = openEditor {
            getSettingsModel<PhotoEditorSaveSettings>().outputMode = OutputMode.EXPORT_IF_NECESSARY
        }
        unchanged.stateHandler[UiStateMenu::class].notifyAcceptClicked()
        settle()
        assertTrue(unchanged.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(unchanged).resultCode)
        assertEquals(EditorSDKResult.Status.DONE_WITHOUT_EXPORT, result(unchanged).status)
        assertEquals(image, result(unchanged).resultUri)

        val output = File(folder.root, "export.png")
        val rendered = openEditor {
            getSettingsModel<PhotoEditorSaveSettings>().apply {
                outputUri = Uri.fromFile(output)
                exportFormat = "image/png"
            }
        }
        rendered.stateHandler[UiStateMenu::class].notifyAcceptClicked()
        settle()
        assertEquals(Uri.fromFile(output), rendered.stateHandler[EditorSaveState::class].outputUri)
        assertTrue(output.length() > 0)
        assertEquals(Activity.RESULT_OK, shadowOf(rendered).resultCode)
        assertEquals(EditorSDKResult.Status.EXPORT_DONE, result(rendered).status)
        assertEquals(Uri.fromFile(output), result(rendered).resultUri)
    }

    @Test
    fun closingAsksOnlyWhenThereAreChanges() {
        val unchanged = openEditor()
        unchanged.stateHandler[UiStateMenu::class].notifyCloseClicked()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(unchanged.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).resultCode)

        val changed = openEditor()
        changed.stateHandler[TransformSettings::class].aspectConfig = CropAspectAsset("square", 1, 1)
        changed.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(changed.isFinishing)
        val popup = changed.findViewById<View>(ly.img.android.pesdk.ui.R.id.confirmDialogId)
        assertTrue(popup is ConfirmPopupView)
        // Back cancels the question, and the editor stays.
        changed.onBackPressed()
        assertNull(changed.findViewById<View>(ly.img.android.pesdk.ui.R.id.confirmDialogId))
        changed.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        changed.findViewById<View>(ly.img.android.pesdk.ui.R.id.agreeButton).performClick()
        assertTrue(changed.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(changed).resultCode)
        assertNotNull(result(changed).settingsList)
    }

    @Test
    fun theVideoEditorShowsWhetherTheVideoPlays() {
        val video = Uri.parse("file:///media/clip.mp4")
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video, null),
            MediaFormat.createVideoFormat("video/avc", 64, 64).apply { setLong(MediaFormat.KEY_DURATION, 1_000_000L) }, ByteArray(64))
        val editor = openEditor(video, IMGLYProduct.VESDK)
        val panel = editor.stateHandler[UiStateMenu::class].currentTool.panelView!!
        val quickOptions = panel.findViewById<RecyclerView>(ly.img.android.pesdk.ui.all.R.id.quickOptionList).adapter as DataSourceListAdapter
        assertEquals(2, (quickOptions.selection as ToggleOption).id)

        editor.stateHandler[VideoState::class].stopVideo()
        settle()
        assertNull(quickOptions.selection)
        editor.stateHandler[VideoState::class].startVideo()
        settle()
        assertEquals(2, (quickOptions.selection as ToggleOption).id)
    }
}
