package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

import java.util.concurrent.atomic.AtomicBoolean

import ly.img.android.opengl.egl.EGLSurfaceHandler
import ly.img.android.opengl.egl.GLThread
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * A texture view bound to a [StateHandler] that queues its rendering into a [GLThread].
 *
 */
abstract class ImgLyUITextureView protected constructor(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs),
    StateHandlerContext {

    /**
     * Stays 0 until a value is assigned.
     */
    protected var uiDensity: Float = 0f
    protected lateinit var showState: EditorShowState


    private lateinit var eglSurfaceHandler: EGLSurfaceHandler

    private var currentThread: GLThread? = null

    /**
     * Returns an alive [GLThread].
     * If the current thread is missing or dead, a new one is obtained from [ThreadUtils].
     *
     * @see [GLThread]
     */
    private val thread: GLThread
        get() {
            var t = currentThread
            // True only for a thread that exists and has died; a null thread is handled by the
            // next check.
            if (t?.isAlive == false) {
                t = null
            }

            if (t == null) {
                // A newly obtained thread has none of the earlier setup, so both flags are raised
                // again.
                needBlocksInit = true
                needSetup = true

                t = ThreadUtils.getGlRender()
                currentThread = t
            }

            return t
        }

    private val renderRequested = AtomicBoolean(false)
    private val renderInQueue = AtomicBoolean(false)
    // Runs in the GLThread: the request is taken, and one that came in meanwhile is queued again.
    private val drawRunnable = Runnable {
        renderRequested.set(false)
        if (renderInQueue.compareAndSet(true, false)) render()
    }
    private val stateHandler: StateHandler = StateHandler.findInViewContext(context)

    var isAttached: Boolean = false

    private var needSetup = false
    private var needBlocksInit = false

    companion object

    protected fun finalize() {
        eglSurfaceHandler.setUiSurface(null)
    }

    final override fun getStateHandler() : StateHandler = stateHandler

    /**
     * Resets the pending render flags and requests a new render.
     */
    internal fun onEditorResume() {
        // Runs on the UI thread. Both flags are cleared first so render() queues a fresh draw even
        // if an earlier request is still marked as pending.
        post(object : Runnable {
            override fun run() {
                renderRequested.set(false)
                renderInQueue.set(false)
                render()
            }
        })
    }

    /**
     * Call this method to request a render call into the [GLThread].
     * If a render call is already requested, another one is marked as queued.
     */
    fun render() {
        // Only the first request queues drawRunnable. Later ones just set renderInQueue, so a
        // burst of calls collapses into one queued draw plus a pending flag.
        if (renderRequested.compareAndSet(false, true)) {
            thread.queueEvent(drawRunnable)
        } else {
            renderInQueue.set(true)
        }
    }

    /**
     * Called when the view gets attached, requests a render by default.
     */
    protected open fun onAttachedToUI(handler: StateHandler) {
        render()
    }

    /**
     * Always add something like this in you implementation
     * ```
     *     override fun onAttachedToWindow() {
     *          super.onAttachedToWindow()
     *
     *          ...
     *     }
     * ```
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // onAttachedToUI runs before isAttached is true and before the listener is registered.
        onAttachedToUI(stateHandler)
        isAttached = true
        stateHandler.registerSettingsEventListener(this)
    }

    /**
     * This method will be only be called if [onAttachedToUI] has been called before.
     */
    protected open fun onDetachedFromUI(stateHandler: StateHandler) {
    }

    /**
     * Always add something like this in you implementation
     * ```
     *     override fun onDetachedFromWindow() {
     *          super.onDetachedFromWindow()
     *
     *          ...
     *     }
     * ```
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // isAttached is cleared and the listener removed before onDetachedFromUI runs.
        this.isAttached = false
        stateHandler.unregisterSettingsEventListener(this)

        onDetachedFromUI(stateHandler)

    }

}
