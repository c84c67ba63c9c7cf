/*
 * Crops the previous result on the CPU to a rectangle centred in the bitmap with the aspect of the
 * transform settings. The source is passed on whole when transforms are not licensed or the aspect
 * is a free crop.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

/**
 * Crops the image to the aspect of the transform settings, centred, where the licence allows;
 * a free crop keeps it whole.
 */
open class RoxCropMaskOperation : RoxFilterOperation() {

    override val isPassThrough: Boolean
        get() = stateHandlerResolve<TransformSettings>().let { !it.isAllowedWithLicensed || it.aspectConfig.isFreeCrop }

    override fun filter(source: SourceResultI, requested: Requested, container: ResultI) {
        val aspect = stateHandlerResolve<TransformSettings>().aspectConfig
        val bitmap = source.asBitmap()
        // Fits the aspect ratio's width and height into the bitmap's pixel size; the rectangle is
        // given in bitmap pixels.
        val crop = MultiRect.generateCenteredRect(aspect.width.toDouble(), aspect.height.toDouble(), bitmap.width.toDouble(), bitmap.height.toDouble())
        // The rectangle's values are cut to whole pixels. Bitmap.createBitmap throws if the
        // rectangle reaches past the bitmap.
        container.setResult(Bitmap.createBitmap(bitmap, crop.left.toInt(), crop.top.toInt(), crop.width().toInt(), crop.height().toInt()))
        // Hands the rectangle back once its values are read.
        crop.recycle()
    }
}
