package ly.img.android.pesdk.utils

/**
 * What the loop of a [TerminableThread] sees: whether to go on, and whether it should sleep.
 */
interface TerminableLoop {
    /**
     * Whether the loop goes on; the loop ends itself by setting it false. While a sleep is asked
     * for, reading it sleeps until the thread is woken or terminated, at most [SLEEP_MILLISECONDS].
     */
    var isAlive: Boolean
    val sleepEnacted: Boolean
    val pauseLock: Any

    /**
     * Asks the loop to sleep at its next check of [isAlive].
     */
    fun notifySleep()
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
        override var isAlive: Boolean
            get() {
                synchronized(pauseLock) {
                    if (sleepEnacted && !terminated) pauseLock.wait(SLEEP_MILLISECONDS)
                    sleepEnacted = false
                }
                return !terminated
            }
            set(value) {
                terminated = !value
            }

        @Volatile
        override var sleepEnacted = false

        override val pauseLock = Object()

        override fun notifySleep() {
            sleepEnacted = true
        }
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

    fun requestSleep() = state.notifySleep()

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
     * Waits until the thread has ended; with [stopLoop] the loop is told to stop at its next
     * check, else it is left to end by itself.
     */
    @JvmOverloads
    fun terminateSync(stopLoop: Boolean = true) {
        if (stopLoop) terminated = true
        awakeIfSleeping()
        if (currentThread() != this) join()
    }

    companion object {
        /**
         * The longest that a requested sleep lasts before the loop checks its state again.
         */
        const val SLEEP_MILLISECONDS = 100L
    }
}
