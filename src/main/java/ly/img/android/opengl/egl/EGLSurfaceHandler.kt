package ly.img.android.opengl.egl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface

/**
 * The EGL context of a GL thread and the surface it draws into: a small offscreen surface, or the
 * window surface of the view that shows the result.
 */
class EGLSurfaceHandler {
    private var display: EGLDisplay? = null
    private var config: EGLConfig? = null
    private var context: EGLContext? = null
    private var surface: EGLSurface? = null
    private var uiSurface: Any? = null

    private fun init() {
        if (display != null) return
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        EGL14.eglInitialize(display, IntArray(2), 0, IntArray(2), 1)
        val configs = arrayOfNulls<EGLConfig>(1)
        EGL14.eglChooseConfig(
            display, intArrayOf(
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE
            ), 0, configs, 0, 1, IntArray(1), 0
        )
        config = configs[0]
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        this.display = display
    }

    /**
     * Draws into the window of [uiSurface] (a Surface or SurfaceTexture), or offscreen with null.
     */
    @Synchronized
    fun setUiSurface(uiSurface: Any?) {
        this.uiSurface = uiSurface
        surface?.let { EGL14.eglDestroySurface(display, it) }
        surface = null
    }

    @Synchronized
    fun makeCurrent() {
        init()
        val surface = surface ?: (uiSurface?.let { EGL14.eglCreateWindowSurface(display, config, it, intArrayOf(EGL14.EGL_NONE), 0) }
            ?: EGL14.eglCreatePbufferSurface(display, config, intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0))
        this.surface = surface
        EGL14.eglMakeCurrent(display, surface, surface, context)
    }

    /**
     * The time that the frame drawn next is shown at, for a surface that records it.
     */
    fun setPresentationTime(timeInNanoseconds: Long) {
        EGLExt.eglPresentationTimeANDROID(display, surface, timeInNanoseconds)
    }

    fun swapBuffers() {
        EGL14.eglSwapBuffers(display, surface)
    }
}
