/*
 * Robolectric tests open an EditorActivity through openEditor. They check its main menu, the error
 * popup for an unreadable source, saving with and without an export, the close confirmation, and
 * the video quick options. Results are read back through EditorSDKResult from the result intent
 * that the activity's shadow records. Work queued by a click or a state change is flushed with
 * settle() or by idling the main looper before any assertion that depends on it.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.MenuToolPanel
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

    /**
     * Reads the result intent that the shadow recorded when the activity set its result, so it is
     * only meaningful after the editor has finished.
     */
    private fun result(editor: Activity) = EditorSDKResult(shadowOf(editor).resultIntent)

    @Test
    fun opensOnAnImageAndShowsTheMainMenuWithoutLicensedTools() {
        val editor = openEditor()
        val menu = editor.stateHandler[UiStateMenu::class]
        assertTrue(menu.currentTool is MenuToolPanel)
        // `!!` fails the test if the main tool has no panel view yet.
        val panel = menu.currentTool.panelView!!
        assertTrue(panel.isAttachedToWindow)
        // No feature is licensed, so no tool is listed.
        assertEquals(0, panel.findViewById<RecyclerView>(ly.img.android.pesdk.ui.all.R.id.optionList).adapter!!.itemCount)
        // The photo editor shows no video options: mute and play are spaces, undo and redo stay.
        val quickOptions = editor.stateHandler[UiConfigMainMenu::class].quickOptionsList
        assertEquals(listOf(-1, -1, -1, -1, 0, 1), quickOptions.map { it.id })
        // The quick option list shows all six entries, spaces included.
        assertEquals(6, panel.findViewById<RecyclerView>(ly.img.android.pesdk.ui.all.R.id.quickOptionList).adapter!!.itemCount)
        // Opening the filter tool by its id is expected to leave the main menu as the current tool
        // and the editor still open.
        menu.openMainTool("imgly_tool_filter")
        assertTrue(menu.currentTool is MenuToolPanel)
        assertFalse(editor.isFinishing)
    }

    @Test
    fun aBrokenSourceShowsTheErrorPopupAndClosingItCancels() {
        // The file exists but holds no image data, so loading it fails.
        val broken = folder.newFile("broken.jpg").apply { writeBytes(ByteArray(32)) }
        val editor = openEditor(Uri.fromFile(broken))
        val root = editor.findViewById<ViewGroup>(ly.img.android.pesdk.ui.all.R.id.rootView)
        // The source is both broken and unsupported, and one popup shows for the two.
        fun popups() = (0 until root.childCount).count { root.getChildAt(it) is ErrorPopupView }
        assertEquals(1, popups())
        val popup = editor.findViewById<View>(ly.img.android.pesdk.ui.R.id.confirmDialogId)
        // Agreeing removes the popup and finishes the editor with RESULT_CANCELED. The result
        // still carries the source Uri.
        popup.findViewById<View>(ly.img.android.pesdk.ui.R.id.agreeButton).performClick()
        assertEquals(0, popups())
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).resultCode)
        assertEquals(EditorSDKResult.Status.CANCELED, result(editor).status)
        assertEquals(Uri.fromFile(broken), result(editor).sourceUri)
    }

    /**
     * Clicks the save button in the current tool's panel, then settles so that any export finishes
     * before the caller reads the result.
     */
    private fun clickSave(editor: EditorActivity) {
        editor.stateHandler[UiStateMenu::class].currentTool.panelView!!
            .findViewById<View>(ly.img.android.pesdk.ui.R.id.saveButton).performClick()
        settle()
    }

    @Test
    fun savingWithoutOperationsReturnsTheSourceAndARenderReachesTheOutputUri() {
        val unchanged = openEditor {
            // With no operations and EXPORT_IF_NECESSARY, saving is expected to skip the export
            // and return the source Uri as the result.
            getSettingsModel<PhotoEditorSaveSettings>().outputMode = OutputMode.EXPORT_IF_NECESSARY
        }
        clickSave(unchanged)
        assertTrue(unchanged.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(unchanged).resultCode)
        assertEquals(EditorSDKResult.Status.DONE_WITHOUT_EXPORT, result(unchanged).status)
        assertEquals(image, result(unchanged).resultUri)

        // A JPEG is written at the quality of the save settings.
        val outputs = listOf(5, 100).map { quality ->
            val output = File(folder.root, "export$quality.jpg")
            val rendered = openEditor {
                getSettingsModel<PhotoEditorSaveSettings>().apply {
                    outputUri = Uri.fromFile(output)
                    jpegQuality = quality
                }
            }
            clickSave(rendered)
            // The prepared output Uri is expected to equal the Uri given in the save settings.
            assertEquals(Uri.fromFile(output), rendered.stateHandler[EditorSaveState::class].outputUri)
            assertTrue(output.length() > 0)
            assertEquals(Activity.RESULT_OK, shadowOf(rendered).resultCode)
            assertEquals(EditorSDKResult.Status.EXPORT_DONE, result(rendered).status)
            assertEquals(Uri.fromFile(output), result(rendered).resultUri)
            output.readBytes()
        }
        // Different bytes at quality 5 and quality 100 show that the quality setting reaches the
        // encoder.
        assertFalse(outputs[0].contentEquals(outputs[1]))
    }

    @Test
    fun closingAsksOnlyWhenThereAreChanges() {
        val unchanged = openEditor()
        // With no changes, closing finishes the editor at once, with RESULT_CANCELED, once the
        // main looper has run.
        unchanged.stateHandler[UiStateMenu::class].notifyCloseClicked()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(unchanged.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).resultCode)

        val changed = openEditor()
        // A moved trim start counts as a change, so back now asks with a ConfirmPopupView instead
        // of closing.
        changed.stateHandler[TrimSettings::class].startTimeInNanoseconds = 1_000_000L
        changed.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(changed.isFinishing)
        val popup = changed.findViewById<View>(ly.img.android.pesdk.ui.R.id.confirmDialogId)
        assertTrue(popup is ConfirmPopupView)
        // Back cancels the question, and the editor stays.
        changed.onBackPressed()
        assertNull(changed.findViewById<View>(ly.img.android.pesdk.ui.R.id.confirmDialogId))
        // A second back press asks again. Agreeing this time finishes the editor cancelled, and
        // the result still carries a settings list.
        changed.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        changed.findViewById<View>(ly.img.android.pesdk.ui.R.id.agreeButton).performClick()
        assertTrue(changed.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(changed).resultCode)
        assertNotNull(result(changed).settingsList)
    }

    @Test
    fun theVideoEditorsPlayAndMuteOptionsActAndShowTheirState() {
        val video = Uri.parse("file:///media/clip.mp4")
        // Registers a fake 64×64 AVC track, one second long (the duration key is in microseconds),
        // for the clip's Uri, so the video editor has media to load.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video, null),
            MediaFormat.createVideoFormat("video/avc", 64, 64).apply { setLong(MediaFormat.KEY_DURATION, 1_000_000L) }, ByteArray(64))
        val editor = openEditor(video, IMGLYProduct.VESDK)
        val videoState = editor.stateHandler[VideoState::class]
        val panel = editor.stateHandler[UiStateMenu::class].currentTool.panelView!!
        val list = panel.findViewById<RecyclerView>(ly.img.android.pesdk.ui.all.R.id.quickOptionList)
        // The list is mute, space, play and pause, space, undo and redo.
        fun option(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertTrue(videoState.isPlaying)
        // The video plays on open, and the play option at position 2 shows this as selected.
        assertTrue(option(2).isSelected)

        // Each click toggles playback. settle lets the state change and the list refresh land
        // before the checks.
        option(2).performClick()
        settle()
        assertFalse(videoState.isPlaying)
        assertFalse(option(2).isSelected)
        option(2).performClick()
        settle()
        assertTrue(videoState.isPlaying)
        assertTrue(option(2).isSelected)

        // Mute at position 0 starts unselected and follows the muted state through two clicks.
        assertFalse(option(0).isSelected)
        option(0).performClick()
        settle()
        assertTrue(videoState.isMuted)
        assertTrue(option(0).isSelected)
        option(0).performClick()
        settle()
        assertFalse(videoState.isMuted)
        assertFalse(option(0).isSelected)
    }
}
