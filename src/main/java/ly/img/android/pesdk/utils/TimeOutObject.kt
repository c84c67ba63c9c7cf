package ly.img.android.pesdk.utils

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Calls its callback once the time-out has passed since the last [setTimeOut], with the object
 * given last; a new time-out replaces the waiting one.
 */
class TimeOutObject<T> {
    interface Callback<T> {
        fun onTimeOut(obj: T)
    }

    private var callback: Callback<T>? = null
    private var pending: ScheduledFuture<*>? = null

    fun setCallback(callback: Callback<T>): TimeOutObject<T> {
        this.callback = callback
        return this
    }

    @Synchronized
    fun setTimeOut(milliseconds: Long, obj: T) {
        pending?.cancel(false)
        pending = scheduler.schedule({ callback?.onTimeOut(obj) }, milliseconds, TimeUnit.MILLISECONDS)
    }

    companion object {
        private val scheduler = Executors.newSingleThreadScheduledExecutor { Thread(it, "TimeOut").apply { isDaemon = true } }
    }
}
