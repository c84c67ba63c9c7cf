/*
 * Starts an export on the worker thread. While the save state is still exporting it refuses to
 * run; otherwise it resets the save state and asks it to prepare the output uri, with
 * ExportOutputUriCallback continuing from there.
 */
package ly.img.android.pesdk.ui.activity

import android.util.Log
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.utils.ThreadUtils

class StartExportRunnable(
  val id: String?,
  val reference: Any?,
  name: String?, val activity: EditorActivity): ThreadUtils.SequencedThreadRunnable(name) {

  override fun run() {
    val stateHandler = activity.stateHandler
    val saveState = stateHandler[EditorSaveState::class]

    if (saveState.isInExportMode) {
      Log.e("IMGLY", "Still in export")
      return
    }
    saveState.reset()

    saveState.prepareOutputUri(activity,
      ExportOutputUriCallback(stateHandler, this)
    )
  }

}
