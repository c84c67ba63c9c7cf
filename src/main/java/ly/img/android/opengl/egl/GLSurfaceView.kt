package ly.img.android.opengl.egl

import android.content.Context
import android.opengl.GLES20
import android.util.AttributeSet
import android.view.SurfaceView
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * A SurfaceView of the editor that the GL thread draws into.
 */
abstract class GLSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SurfaceView(context, attrs, defStyleAttr) {

    protected var uiDensity = 1f

    protected val showState: EditorShowState by lazy { StateHandler.findInViewContext(context)[EditorShowState::class] }

    var isAttached = false
        private set

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
    }

    /**
     * Queues a frame into the GL thread, drawn into this view's surface; [force] draws even while
     * the view is detached.
     */
    fun render(force: Boolean) {
        if (!force && !isAttached) return
        val thread = ThreadUtils.getGlRender()
        thread.queueEvent {
            thread.eglSurfaceHandler.setUiSurface(holder.surface)
            thread.eglSurfaceHandler.makeCurrent()
            GLES20.glViewport(0, 0, width, height)
            onDrawGl()
            thread.eglSurfaceHandler.swapBuffers()
        }
    }

    /**
     * Draws the frame, on the GL thread.
     */
    protected open fun onDrawGl() {}
}
