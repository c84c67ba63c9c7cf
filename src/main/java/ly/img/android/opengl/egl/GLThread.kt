package ly.img.android.opengl.egl

import android.util.Log
import java.util.concurrent.LinkedBlockingQueue

/**
 * The thread that owns a GL context and runs the GL work queued into it, in order.
 */
class GLThread : Thread("GLThread") {
    private val events = LinkedBlockingQueue<Runnable>()

    val eglSurfaceHandler = EGLSurfaceHandler()

    init {
        isDaemon = true
    }

    fun queueEvent(event: Runnable) {
        events.add(event)
    }

    fun queueEvent(event: () -> Unit) = queueEvent(Runnable(event))

    override fun run() {
        eglSurfaceHandler.makeCurrent()
        while (true) {
            val event = events.take()
            try {
                event.run()
            } catch (e: Exception) {
                Log.e("GLThread", "GL event failed", e)
            }
        }
    }
}
