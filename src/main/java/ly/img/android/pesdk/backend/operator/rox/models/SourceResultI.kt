package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlTexture

/**
 * The result of an operation as the next one reads it: a texture or a bitmap, converted on demand.
 */
interface SourceResultI {
    enum class Type { None, Texture, Bitmap }

    val nativeType: Type
    val isComplete: Boolean

    fun asGlTexture(): GlTexture
    fun asBitmap(): Bitmap
    fun recycle()
}
