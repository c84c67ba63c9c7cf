package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * A texture that holds a bitmap, uploaded on first use.
 */
class GlImageTexture(val bitmap: Bitmap) : GlTexture(bitmap.width, bitmap.height) {
    override fun onAttach(attachId: Int) {
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
    }
}
