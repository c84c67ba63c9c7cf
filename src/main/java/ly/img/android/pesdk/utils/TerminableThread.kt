package ly.img.android.pesdk.utils

/**
 * What the loop of a [TerminableThread] sees: whether to go on, and whether it should sleep.
 */
interface TerminableLoop {
    val isAlive: Boolean
    val sleepEnacted: Boolean
    val pauseLock: Any
}

/**
 * A thread that runs [loop] until it is terminated; the loop checks [TerminableLoop.isAlive] and
 * sleeps on [TerminableLoop.pauseLock] while a sleep is requested.
 */
class TerminableThread(name: String, private val loop: (TerminableLoop) -> Unit) : Thread(name) {

    @Volatile
    private var terminated = false

    @Volatile
    private var afterTermination: (() -> Unit)? = null

    private val state = object : TerminableLoop {
        override val isAlive: Boolean
            get() = !terminated

        @Volatile
        override var sleepEnacted = false

        override val pauseLock = Object()
    }

    override fun run() {
        try {
            loop(state)
        } finally {
            afterTermination?.invoke()
        }
    }

    /**
     * True while the thread runs and is not told to stop.
     */
    fun willStayRunning() = !terminated && isAlive

    fun requestSleep() {
        state.sleepEnacted = true
    }

    fun awakeIfSleeping() {
        synchronized(state.pauseLock) {
            state.sleepEnacted = false
            state.pauseLock.notifyAll()
        }
    }

    /**
     * Tells the loop to stop and runs [then] once it has.
     */
    @JvmOverloads
    fun terminateAsync(then: () -> Unit = {}) {
        afterTermination = then
        terminated = true
        if (!isAlive) then()
        awakeIfSleeping()
    }

    /**
     * Tells the loop to stop and, with [join], waits until it has.
     */
    @JvmOverloads
    fun terminateSync(join: Boolean = true) {
        terminated = true
        awakeIfSleeping()
        if (join && currentThread() != this) join()
    }
}
