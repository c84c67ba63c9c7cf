package ly.img.android.pesdk.backend.operator.headless

import android.content.Context
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Runs an export off the editor's screen: renders the export chain on the GL thread into the
 * output uri of the EditorSaveState and reports it done on the main thread, or, with a broadcast
 * action, sends the result as a broadcast.
 */
object RenderServiceDispatcher {

    @JvmStatic
    fun startExport(context: Context, stateHandler: StateHandler, broadcastAction: String?, broadcastPermission: String?) {
        val saveState = stateHandler[EditorSaveState::class]
        if (broadcastAction != null) saveState.notifyExportStartInBackground()
        val operator = RoxOperator(stateHandler, true)
        operator.setExportOperations(
            RoxLoadOperation::class.java,
            RoxCropMaskOperation::class.java,
            RoxAdjustOperation::class.java,
            RoxClarityOperation::class.java,
            RoxSharpnessOperation::class.java,
            RoxLayerCombineOperation::class.java,
            RoxSaveOperation::class.java
        )
        ThreadUtils.getGlRender().queueEvent {
            try {
                operator.render(false)
            } finally {
                operator.releaseGlContext()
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
    }
}
