package ly.img.android.pesdk.ui.activity

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Starts the export on the main thread once its output uri is ready.
 */
class ExportOutputUriCallback(private val stateHandler: StateHandler, private val runnable: StartExportRunnable) : (Uri?) -> Unit {
    override fun invoke(outputUri: Uri?) {
        ThreadUtils.runOnMainThread { runnable.activity.internalStartExport(stateHandler) }
    }
}
