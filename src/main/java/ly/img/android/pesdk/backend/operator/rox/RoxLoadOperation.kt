/*
 * Decodes the source image of the LoadState and keeps it in image, so later passes reuse the
 * decoded bitmap. uploadImageToTexture clears it and flags the operation dirty, which makes the
 * next pass decode again.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI

/**
 * The first operation of a photo chain: the source image.
 */
open class RoxLoadOperation : RoxOperation() {

    private var image: Bitmap? = null

    override val estimatedMemoryConsumptionFactor = 1f

    override fun setup() {}

    /**
     * Loads the source image again on the next render.
     */
    open fun uploadImageToTexture() {
        image = null
        // Without the dirty flag, the cleared image would not be decoded again until something
        // else triggered a render.
        flagAsDirty()
    }

    override fun doOperation(requested: Requested, container: ResultI) {
        // Decodes only when nothing is cached; a missing image source, a missing stream or a
        // failed decode all give null.
        val bitmap = image ?: stateHandlerResolve<LoadState>().imageSource?.openStream()?.use { BitmapFactory.decodeStream(it) }
        image = bitmap
        // With no bitmap, the result is set to no texture. The result then reads as incomplete, so
        // each following filter operation passes it on unchanged.
        if (bitmap != null) container.setResult(bitmap) else container.setResult(null as ly.img.android.opengl.textures.GlTexture?)
    }
}
