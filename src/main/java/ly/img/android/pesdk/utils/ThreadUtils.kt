package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.FutureTask
import ly.img.android.opengl.egl.GLThread
import java.util.concurrent.LinkedBlockingDeque

/**
 * The main thread and the one worker thread that background tasks and worker-thread events run
 * on, in the order they are added.
 */
class ThreadUtils {

    /**
     * A task for the worker, run after the tasks added before it.
     */
    abstract class SequencedThreadRunnable(val name: String?) : Runnable

    /**
     * A task for the worker. A run of the same name that is still waiting is replaced, so the work
     * is done once for the latest request.
     */
    abstract class ReplaceThreadRunnable(name: String) : SequencedThreadRunnable(name) {
        operator fun invoke() = getWorker().addTask(this)
    }

    /**
     * Runs [block] on the worker, replacing a waiting run of the same name.
     */
    class ReplaceRunnable(name: String, private val block: () -> Unit) : ReplaceThreadRunnable(name) {
        override fun run() = block()
    }

    class WorkerThread : Thread("ImgLyWorker") {
        private val tasks = LinkedBlockingDeque<Runnable>()

        init {
            isDaemon = true
        }

        fun addTask(task: Runnable) {
            if (task is ReplaceThreadRunnable) {
                tasks.removeIf { it is ReplaceThreadRunnable && it.name == task.name }
            }
            tasks.add(task)
        }

        override fun run() {
            while (true) {
                val task = tasks.take()
                try {
                    task.run()
                } catch (e: Exception) {
                    Log.e("ThreadUtils", "Worker task failed", e)
                }
            }
        }
    }

    companion object {
        private val workerThread by lazy { WorkerThread().apply { start() } }
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun getWorker(): WorkerThread = workerThread

        @Volatile
        private var glRender: GLThread? = null

        /**
         * The GL thread, started again when it has died.
         */
        @JvmStatic
        @Synchronized
        fun getGlRender(): GLThread = glRender?.takeIf { it.isAlive } ?: GLThread().also {
            it.start()
            glRender = it
        }

        @JvmStatic
        fun getGlRenderIfExists(): GLThread? = glRender?.takeIf { it.isAlive }

        @JvmStatic
        val isMainThread: Boolean
            get() = Looper.myLooper() == Looper.getMainLooper()

        /**
         * Runs [block] on the main thread and waits for its result.
         */
        @JvmStatic
        fun <T> syncWithMainThread(block: () -> T): T {
            if (isMainThread) return block()
            val task = FutureTask(block)
            mainHandler.post(task)
            return task.get()
        }

        /**
         * Runs at once on the main thread, or is posted to the main looper from any other.
         */
        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            if (isMainThread) runnable.run() else mainHandler.post(runnable)
        }
    }
}
