package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlTexture

/**
 * Where an operation puts its result.
 */
interface ResultI {
    fun setResult(texture: GlTexture?)
    fun setResult(bitmap: Bitmap)

    /**
     * Takes the result of the previous operation unchanged.
     */
    fun setResult(source: SourceResultI)

    fun asSourceResult(): SourceResultI
    fun recycle()
}
