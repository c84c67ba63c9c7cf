/*
 * Draws each licensed layer, in list order, onto a mutable ARGB_8888 copy of the previous result.
 * With no licensed layers, the source passes through untouched.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.graphics.Canvas
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

/**
 * Draws the layers that the licence allows over the image, in the order of the layer list.
 */
open class RoxLayerCombineOperation : RoxFilterOperation() {

    /**
     * Filtered anew on each access, so isPassThrough and filter each read the current layer list.
     */
    private val allowedLayers
        get() = stateHandlerResolve<LayerListSettings>().layerSettingsList.filter { it.isAllowedWithLicensed }

    override val isPassThrough: Boolean
        get() = allowedLayers.isEmpty()

    override fun filter(source: SourceResultI, requested: Requested, container: ResultI) {
        // Draws on a mutable copy, so the source bitmap itself is never painted over.
        val image = source.asBitmap().copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(image)
        // Later layers in the list cover earlier ones. Each pass creates a new layer object for
        // every entry.
        allowedLayers.forEach { it.createLayer().draw(canvas) }
        container.setResult(image)
    }
}
