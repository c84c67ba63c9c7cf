/*
 * Builds an EditorSDKResult from the activity's StateHandler when run on its sequenced thread. It
 * ends the editor only if the activity agrees.
 */
package ly.img.android.pesdk.ui.activity

import android.net.Uri
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Hands the result of the editor back to its caller and closes the editor, unless the activity's
 * onExportDone keeps it open.
 */
class OnResultSavingRunnable(
    val id: String?,
    val reference: Any?,
    name: String?,
    val activity: EditorActivity,
    private val willBeRendered: Boolean,
    private val dataUri: Uri?,
    private val thumbUri: Uri?
) : ThreadUtils.SequencedThreadRunnable(name) {

    override fun run() {
        val stateHandler = activity.stateHandler
        // willBeRendered picks EXPORT_DONE or DONE_WITHOUT_EXPORT. The result uri is dataUri, or
        // thumbUri when dataUri is null, or null when both are.
        val builder = EditorSDKResult.Builder(
            if (willBeRendered) EditorSDKResult.Status.EXPORT_DONE else EditorSDKResult.Status.DONE_WITHOUT_EXPORT
        )
            .setProduct(stateHandler.product)
            .setSourceUri(stateHandler[LoadSettings::class].source)
            .setResultUri(dataUri ?: thumbUri)
            .setSettingsList(stateHandler.createSettingsListDump())
        // The result is set and the activity finished only when onExportDone returns true.
        if (activity.onExportDone(builder.build())) {
            activity.setResult(builder)
            activity.finish()
        }
    }

    /**
     * Lets the runnable be called like a function; it then runs run() directly on the caller's
     * thread.
     */
    operator fun invoke() = run()
}
