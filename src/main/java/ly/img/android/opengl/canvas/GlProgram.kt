package ly.img.android.opengl.canvas

import android.opengl.GLES20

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
        private val UNIFORM = Regex("""uniform\s+(?:(?:lowp|mediump|highp)\s+)?\w+\s+(\w+)""")
    }
}
