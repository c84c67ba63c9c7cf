/*
 * Reads GLSL source text from a raw resource and compiles it into a GL shader, with the two
 * subclasses fixing the shader type to vertex or fragment.
 */
package ly.img.android.opengl.canvas

import android.opengl.GLES20
import ly.img.android.IMGLY

/**
 * A shader whose GLSL source is a raw resource.
 */
abstract class GlShader(private val resourceId: Int, private val type: Int) {

    /**
     * Read once, on first access, so IMGLY's app context must already be set by then.
     */
    val source: String by lazy {
        IMGLY.getAppContext().resources.openRawResource(resourceId).bufferedReader().use { it.readText() }
    }

    fun compile(): Int {
        val handle = GLES20.glCreateShader(type)
        GLES20.glShaderSource(handle, source)
        GLES20.glCompileShader(handle)
        return handle
    }
}

class GlVertexShader(resourceId: Int) : GlShader(resourceId, GLES20.GL_VERTEX_SHADER)

class GlFragmentShader(resourceId: Int) : GlShader(resourceId, GLES20.GL_FRAGMENT_SHADER)
