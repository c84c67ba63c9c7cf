package ly.img.android.pesdk.backend.model.chunk

import java.util.ArrayDeque

/**
 * A pool of up to [size] instances: [obtain] takes one from the pool (reset, when it is
 * [Resettable]) or creates a new one, [recycle] puts one back while the pool has room.
 */
open class Recycler<T : Recyclable>(private val size: Int, private val create: () -> T) {
    private val pool = ArrayDeque<T>()

    fun obtain(): T {
        val pooled = synchronized(pool) { pool.pollLast() } ?: return create()
        if (pooled is Resettable) pooled.reset()
        return pooled
    }

    /**
     * Obtains an instance and adds it to the [mark], which recycles it with the others it holds.
     */
    fun obtainIn(mark: RecyclerMark): T = obtain().also { mark.add(it) }

    fun recycle(obj: T) {
        obj.onRecycle()
        val also = obj.alsoRecyclable
        obj.alsoRecyclable = null
        synchronized(pool) {
            if (pool.size < size) pool.addLast(obj)
        }
        also?.recycle()
    }

    /**
     * An instance was collected without being recycled: it is gone from the pool's view, so there
     * is nothing to take back.
     */
    fun wastedObjectDetected(@Suppress("UNUSED_PARAMETER") obj: T) {}
}
