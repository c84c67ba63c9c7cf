package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

/**
 * The last operation of the preview: its result is what the editor's screen shows.
 */
open class RoxScreenOperation : RoxFilterOperation() {
    override val isPassThrough = true

    override fun filter(source: SourceResultI, requested: Requested, container: ResultI) = container.setResult(source)
}
