package ly.img.android.pesdk.kotlin_extension

/**
 * A flag that a thread can wait on until another sets it true.
 */
class AtomicSleep(initial: Boolean) {
    private val lock = Object()

    @Volatile
    private var value = initial

    fun get() = value

    fun set(value: Boolean) {
        synchronized(lock) {
            this.value = value
            if (value) lock.notifyAll()
        }
    }

    fun waitUntilTrue() {
        synchronized(lock) {
            while (!value) lock.wait()
        }
    }
}
