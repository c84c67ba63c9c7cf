package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect
import java.util.ArrayDeque

/**
 * A pool of [Rect] instances: [obtain] hands out an empty one, [recycle] takes it back.
 */
object RectRecycler {
    private const val SIZE = 100
    private val pool = ArrayDeque<Rect>()

    @JvmStatic
    fun obtain(): Rect = synchronized(pool) { pool.pollLast() }?.apply { setEmpty() } ?: Rect()

    @JvmStatic
    fun recycle(rect: Rect) = synchronized(pool) {
        if (pool.size < SIZE) pool.addLast(rect)
    }
}
