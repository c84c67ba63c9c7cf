package ly.img.android.opengl.textures

import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlObject

/**
 * A GL texture of a size, made on first use in the current GL context.
 */
abstract class GlTexture(width: Int = 0, height: Int = 0, private val target: Int = GLES20.GL_TEXTURE_2D) : GlObject() {

    var width = width
        protected set
    var height = height
        protected set

    private var filter = GLES20.GL_LINEAR
    protected var textureHandle = -1
        private set

    /**
     * The texture handle, made on first use.
     */
    val handle: Int
        get() {
            if (textureHandle == -1) {
                val handles = IntArray(1)
                GLES20.glGenTextures(1, handles, 0)
                textureHandle = handles[0]
                GLES20.glBindTexture(target, textureHandle)
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, filter)
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, filter)
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                onAttach(textureHandle)
            }
            return textureHandle
        }

    /**
     * The texture was made with this handle.
     */
    protected open fun onAttach(attachId: Int) {}

    /**
     * The filter that the texture is scaled with, GL_LINEAR or GL_NEAREST.
     */
    fun setBehave(filter: Int) {
        this.filter = filter
    }

    /**
     * Binds the texture to [textureSlot] and hands that slot to the sampler uniform.
     */
    fun bindTexture(uniformHandle: Int, textureSlot: Int) {
        GLES20.glActiveTexture(textureSlot)
        GLES20.glBindTexture(target, handle)
        GLES20.glUniform1i(uniformHandle, textureSlot - GLES20.GL_TEXTURE0)
    }

    override fun onRelease() {
        if (textureHandle != -1) GLES20.glDeleteTextures(1, intArrayOf(textureHandle), 0)
        textureHandle = -1
    }
}
