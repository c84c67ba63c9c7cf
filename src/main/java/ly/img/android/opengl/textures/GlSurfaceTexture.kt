package ly.img.android.opengl.textures

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.view.Surface

/**
 * An external texture that a decoder draws into through its Surface.
 */
open class GlSurfaceTexture(width: Int, height: Int) : GlTexture(width, height, GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {

    @Volatile
    var surfaceTexture: SurfaceTexture? = null
        private set

    @Volatile
    var surface: Surface? = null
        private set

    val isAttached: Boolean
        get() = surfaceTexture != null

    init {
        // Made at once, on the GL thread that makes this texture, so that a decoder has its
        // surface to draw into before the texture is first drawn.
        handle
    }

    override fun onAttach(attachId: Int) {
        surfaceTexture = SurfaceTexture(attachId).also {
            it.setDefaultBufferSize(width, height)
            surface = Surface(it)
        }
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        surfaceTexture?.setDefaultBufferSize(width, height)
    }

    /**
     * Takes the newest frame that the decoder drew into the texture.
     */
    fun invalidateSurface() {
        surfaceTexture?.updateTexImage()
    }

    override fun onRelease() {
        surface?.release()
        surfaceTexture?.release()
        surface = null
        surfaceTexture = null
        super.onRelease()
    }
}
