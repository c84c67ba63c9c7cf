package ly.img.android.pesdk.utils

import java.util.concurrent.CopyOnWriteArraySet

/**
 * A set of callbacks that may be iterated while callbacks are added or removed.
 */
open class CallSet<T> : Iterable<T> {
    private val calls = CopyOnWriteArraySet<T>()

    fun add(call: T) = calls.add(call)

    fun remove(call: T) = calls.remove(call)

    override fun iterator(): Iterator<T> = calls.iterator()
}
