package ly.img.android.pesdk.backend.model.state

import android.content.Context
import android.net.Uri
import java.io.File
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * The state of an export: the uri that it writes to, whether it is running, and what the editor
 * does with the result when it is done.
 */
open class EditorSaveState : ImglyState() {

    private val saveSettings by stateHandlerResolve<SaveSettings>()

    var outputUri: Uri? = null
        private set

    var isInExportMode = false
        private set

    private var onResult: ((EditorSaveState, Uri?, Uri?) -> Unit)? = null

    fun reset() {
        outputUri = null
        isInExportMode = false
        onResult = null
    }

    /**
     * Takes the output uri of the save settings, or a new file in the app's cache named after the
     * export format, and hands it to [callback].
     */
    fun prepareOutputUri(context: Context, callback: (Uri?) -> Unit) {
        val uri = saveSettings.outputUri ?: Uri.fromFile(
            File(context.cacheDir, "imgly_export_${System.currentTimeMillis()}.${extensionOf(saveSettings.exportFormat)}")
        )
        outputUri = uri
        callback(uri)
    }

    /**
     * Whether the settings change the source, so that an export has something to render.
     * [countUnlicensed] counts the settings that the licence does not allow as well.
     */
    fun hasOperations(countUnlicensed: Boolean) = settingsHandler.hasChanges(countUnlicensed)

    /**
     * Starts waiting for the result of the export; [onResult] gets the written uri when it is done.
     */
    fun saveResult(context: Context, onResult: (EditorSaveState, Uri?, Uri?) -> Unit) {
        this.onResult = onResult
        isInExportMode = true
        dispatchEvent("EditorSaveState.EXPORT_START")
    }

    /**
     * The export goes on in the background and reports its result by broadcast.
     */
    fun notifyExportStartInBackground() {
        isInExportMode = true
        dispatchEvent("EditorSaveState.EXPORT_START_IN_BACKGROUND")
        dispatchEvent("EditorSaveState.EXPORT_START")
    }

    fun notifyExportDone() {
        isInExportMode = false
        dispatchEvent("EditorSaveState.EXPORT_DONE")
        onResult?.invoke(this, outputUri, outputUri)
        onResult = null
    }

    private fun extensionOf(mimeType: String?) = when (mimeType) {
        "image/png" -> "png"
        "image/webp" -> "webp"
        "video/mp4" -> "mp4"
        else -> if (saveSettings is VideoEditorSaveSettings) "mp4" else "jpg"
    }
}
