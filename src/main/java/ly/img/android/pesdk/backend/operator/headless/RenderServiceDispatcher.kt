package ly.img.android.pesdk.backend.operator.headless

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Runs an export off the editor's screen: renders the source into the output uri of the
 * EditorSaveState and reports it done on the main thread, or, with a broadcast action, sends the
 * result as a broadcast.
 */
object RenderServiceDispatcher {

    @JvmStatic
    fun startExport(context: Context, stateHandler: StateHandler, broadcastAction: String?, broadcastPermission: String?) {
        val saveState = stateHandler[EditorSaveState::class]
        if (broadcastAction != null) saveState.notifyExportStartInBackground()
        ThreadUtils.getWorker().addTask {
            render(stateHandler)
            ThreadUtils.runOnMainThread {
                saveState.notifyExportDone()
                if (broadcastAction != null) {
                    val result = EditorSDKResult.Builder(EditorSDKResult.Status.EXPORT_DONE)
                        .setProduct(stateHandler.product)
                        .setSourceUri(stateHandler[LoadSettings::class].source)
                        .setResultUri(saveState.outputUri)
                    context.sendBroadcast(result.intent.setAction(broadcastAction), broadcastPermission)
                }
            }
        }
    }

    /**
     * Writes the image source into the output uri in the export format.
     */
    private fun render(stateHandler: StateHandler) {
        val outputUri = stateHandler[EditorSaveState::class].outputUri ?: return
        val imageSource = stateHandler[LoadState::class].imageSource ?: return
        val bitmap = imageSource.openStream()?.use { BitmapFactory.decodeStream(it) } ?: return
        val format = when (stateHandler[SaveSettings::class].exportFormat) {
            "image/png" -> Bitmap.CompressFormat.PNG
            "image/webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        IMGLY.getAppContext().contentResolver.openOutputStream(outputUri)?.use { bitmap.compress(format, 90, it) }
    }
}
