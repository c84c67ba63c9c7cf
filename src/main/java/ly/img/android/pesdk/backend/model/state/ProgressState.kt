package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * Whether an export is running.
 */
open class ProgressState : ImglyState() {
    var isExportRunning = false
        private set

    fun notifyExportStart() {
        isExportRunning = true
        dispatchEvent("ProgressState.EXPORT_START")
    }

    fun notifyExportFinish() {
        isExportRunning = false
        dispatchEvent("ProgressState.EXPORT_FINISH")
    }
}
