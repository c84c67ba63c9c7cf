/*
 * Only announces the start of an export, dispatching ProgressState.EXPORT_START to registered
 * handlers.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * The progress of an export.
 */
open class ProgressState : ImglyState() {
    fun notifyExportStart() {
        dispatchEvent("ProgressState.EXPORT_START")
    }
}
