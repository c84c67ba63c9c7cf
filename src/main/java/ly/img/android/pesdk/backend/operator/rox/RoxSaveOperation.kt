package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import java.util.concurrent.atomic.AtomicInteger
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

/**
 * The last operation of the export chain: writes its source into the output uri of the
 * EditorSaveState, in the export format and JPEG quality of the save settings.
 */
open class RoxSaveOperation : RoxFilterOperation() {

    override val isPassThrough = false

    override fun filter(source: SourceResultI, requested: Requested, container: ResultI) {
        val bitmap = source.asBitmap()
        val outputUri = stateHandlerResolve<EditorSaveState>().outputUri ?: return container.setResult(source)
        val settings = stateHandlerResolve<SaveSettings>()
        val format = when (settings.exportFormat) {
            "image/png" -> Bitmap.CompressFormat.PNG
            "image/webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        IMGLY.getAppContext().contentResolver.openOutputStream(outputUri)?.use { bitmap.compress(format, (settings as? PhotoEditorSaveSettings)?.jpegQuality ?: 90, it) }
        container.setResult(bitmap)
    }

    companion object {
        private val lowPriorityRequests = AtomicInteger()

        /**
         * While an editor is in the foreground, a background export encodes at low priority.
         */
        @JvmStatic
        val isLowPriorityBackgroundEncoding: Boolean
            get() = lowPriorityRequests.get() > 0

        @JvmStatic
        fun acquireLowPriorityBackgroundEncoding() {
            lowPriorityRequests.incrementAndGet()
        }

        @JvmStatic
        fun releaseLowPriorityBackgroundEncoding() {
            lowPriorityRequests.decrementAndGet()
        }
    }
}
