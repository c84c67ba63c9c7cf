package ly.img.android.opengl.canvas

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * A GL program linked from a vertex and a fragment shader. Its uniforms are looked up by the
 * names that the shaders declare.
 */
abstract class GlProgram(private val vertexShader: GlVertexShader, private val fragmentShader: GlFragmentShader) : GlObject() {

    private var programHandle = -1

    /**
     * The names of the uniforms that the two shaders declare.
     */
    val uniformNames: Set<String> by lazy {
        UNIFORM.findAll(vertexShader.source + "\n" + fragmentShader.source).map { it.groupValues[1] }.toSet()
    }

    /**
     * The cached uniform handles are invalid and are looked up again.
     */
    abstract fun onHandlesInvalid()

    fun use() {
        if (programHandle == -1) {
            programHandle = GLES20.glCreateProgram()
            GLES20.glAttachShader(programHandle, vertexShader.compile())
            GLES20.glAttachShader(programHandle, fragmentShader.compile())
            GLES20.glLinkProgram(programHandle)
            onHandlesInvalid()
        }
        GLES20.glUseProgram(programHandle)
    }

    /**
     * Draws the whole target with the program: the quad of a_position, textured by a_texCoord.
     */
    fun draw() {
        use()
        bindAttribute("a_position", QUAD_POSITIONS)
        bindAttribute("a_texCoord", QUAD_TEXTURE_COORDINATES)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    private fun bindAttribute(name: String, values: FloatBuffer) {
        val handle = GLES20.glGetAttribLocation(programHandle, name)
        GLES20.glEnableVertexAttribArray(handle)
        GLES20.glVertexAttribPointer(handle, 2, GLES20.GL_FLOAT, false, 0, values)
    }

    fun getUniform(name: String): Int {
        require(name in uniformNames) { "${javaClass.simpleName}: no shader declares the uniform $name" }
        use()
        return GLES20.glGetUniformLocation(programHandle, name)
    }

    override fun onRelease() {
        if (programHandle != -1) GLES20.glDeleteProgram(programHandle)
        programHandle = -1
        onHandlesInvalid()
    }

    companion object {
        private fun floats(vararg values: Float): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
                put(values)
                position(0)
            }

        private val QUAD_POSITIONS = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
        private val QUAD_TEXTURE_COORDINATES = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
        private val UNIFORM = Regex("""uniform\s+(?:(?:lowp|mediump|highp)\s+)?\w+\s+(\w+)""")
    }
}
