package ly.img.android.pesdk.utils

import kotlin.reflect.KProperty

/**
 * One instance made by [producer] on first use, until it is destroyed; the next use makes a new
 * one.
 */
class SingletonReference<T>(private val producer: () -> T) {
    private var instance: T? = null

    val value: T
        @Synchronized get() = instance ?: producer().also { instance = it }

    val ifExists: T?
        @Synchronized get() = instance

    @Synchronized
    fun exists() = instance != null

    /**
     * Drops the instance and hands it to [finalize] when there was one.
     */
    fun destroy(finalize: (T) -> Unit) {
        forceDestroy()?.let(finalize)
    }

    @Synchronized
    fun forceDestroy(): T? = instance.also { instance = null }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}
