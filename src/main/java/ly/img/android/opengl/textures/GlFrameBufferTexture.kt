/*
 * Adds a frame buffer to a texture so that GL can draw into it, copy a region of another texture
 * into it, or read its pixels back as a Bitmap. enableRenderToTexture creates the frame buffer on
 * first use, binds it and sets the viewport to the texture size. Each operation here enables it
 * and then disables it, so the default frame buffer is bound again afterwards.
 */
package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.graphics.RectF
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A texture that is rendered into through a frame buffer.
 */
open class GlFrameBufferTexture @JvmOverloads constructor(width: Int = 1, height: Int = 1) : GlTexture(width, height) {

    /**
     * A value of -1 means no frame buffer exists; onRelease sets it back to -1, so the next
     * enableRenderToTexture creates a new one.
     */
    private var frameBufferHandle = -1

    /**
     * Only a real size change releases; resizing 512x512 to 512x512 keeps every GL object.
     */
    fun changeSize(width: Int, height: Int) {
        if (width != this.width || height != this.height) {
            this.width = width
            this.height = height
            onRelease()
        }
    }

    override fun onAttach(attachId: Int) {
        // Allocates storage at the current size with null data, so the contents stay undefined
        // until drawn into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
    }

    /**
     * Renders into this texture from now on.
     */
    fun enableRenderToTexture() {
        if (frameBufferHandle == -1) {
            val handles = IntArray(1)
            GLES20.glGenFramebuffers(1, handles, 0)
            frameBufferHandle = handles[0]
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, handle, 0)
        GLES20.glViewport(0, 0, width, height)
    }

    fun disableRenderToTexture() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Copies the [region] of [texture] into this texture at ([x], [y]), on a [clearColor] ground.
     */
    fun copyChunkOf(texture: GlTexture, region: RectF, x: Int, y: Int, flipY: Boolean, clearColor: Int) {
        enableRenderToTexture()
        // Unpacks an ARGB int, with ushr keeping alpha positive: 0x80FF0000 gives red 1, green 0,
        // blue 0 and alpha 128/255.
        GLES20.glClearColor(
            (clearColor shr 16 and 0xFF) / 255f, (clearColor shr 8 and 0xFF) / 255f, (clearColor and 0xFF) / 255f, (clearColor ushr 24) / 255f
        )
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.handle)
        // With flipY, the row is measured from this texture's height: height 100 and region bottom
        // 30 give 70.
        val top = if (flipY) height - region.bottom.toInt() else region.top.toInt()
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, region.left.toInt(), top, region.width().toInt(), region.height().toInt())
        disableRenderToTexture()
    }

    /**
     * The pixels of this texture.
     */
    fun readBitmap(): Bitmap {
        // Four bytes per RGBA pixel: 640x480 needs 1,228,800 bytes.
        val pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
        enableRenderToTexture()
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels)
        disableRenderToTexture()
        // Bytes are copied in the order glReadPixels returned them, starting at the bottom row.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { copyPixelsFromBuffer(pixels) }
    }

    override fun onRelease() {
        if (frameBufferHandle != -1) GLES20.glDeleteFramebuffers(1, intArrayOf(frameBufferHandle), 0)
        frameBufferHandle = -1
        super.onRelease()
    }
}
