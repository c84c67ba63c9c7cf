/*
 * Holds an operation's result as a texture or a bitmap. When the next operation asks for the other
 * kind, it converts on demand and caches the converted value next to the original. Instances come
 * from a pool of 100 in the companion Recycler, and reset clears both fields.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler
import ly.img.android.pesdk.backend.model.chunk.Resettable

/**
 * A pooled result: a texture or a bitmap of an operation.
 */
class RequestResult : ResultI, SourceResultI, Recyclable, Resettable {
    private var texture: GlTexture? = null
    private var bitmap: Bitmap? = null

    override var alsoRecyclable: Recyclable? = null

    override val nativeType: SourceResultI.Type
        get() = when {
            // The bitmap is checked first, so after a conversion has filled both fields the type
            // reports Bitmap.
            bitmap != null -> SourceResultI.Type.Bitmap
            texture != null -> SourceResultI.Type.Texture
            else -> SourceResultI.Type.None
        }

    override val isComplete: Boolean
        get() = nativeType != SourceResultI.Type.None

    fun isEmpty() = !isComplete

    override fun setResult(texture: GlTexture?) {
        // Setting one kind clears the other, so a cached conversion of an older result can never
        // be returned.
        this.texture = texture
        bitmap = null
    }

    override fun setResult(bitmap: Bitmap) {
        this.bitmap = bitmap
        texture = null
    }

    /**
     * Copies in the source's own kind, so passing a result on triggers no conversion; a None
     * source sets both fields to null.
     */
    override fun setResult(source: SourceResultI) {
        when (source.nativeType) {
            SourceResultI.Type.Bitmap -> setResult(source.asBitmap())
            SourceResultI.Type.Texture -> setResult(source.asGlTexture())
            SourceResultI.Type.None -> setResult(null as GlTexture?)
        }
    }

    /**
     * Copies both fields, including any cached conversion.
     */
    fun set(other: RequestResult) {
        texture = other.texture
        bitmap = other.bitmap
    }

    /**
     * With no texture, the bitmap is uploaded once and kept. The call throws if neither field is
     * set.
     */
    override fun asGlTexture(): GlTexture = texture ?: GlImageTexture(bitmap!!).also { texture = it }

    /**
     * Reading a bitmap back needs the texture to be a GlFrameBufferTexture; the cast throws for
     * any other texture type.
     */
    override fun asBitmap(): Bitmap = bitmap ?: (texture as GlFrameBufferTexture).readBitmap().also { bitmap = it }

    override fun asSourceResult(): SourceResultI = this

    override fun reset() {
        texture = null
        bitmap = null
    }

    override fun recycle() = Companion.recycle(this)

    companion object : Recycler<RequestResult>(100, { RequestResult() })
}
