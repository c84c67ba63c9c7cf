package ly.img.android.pesdk.kotlin_extension

import java.lang.ref.WeakReference
import java.util.TreeMap

import kotlin.reflect.KMutableProperty0

/**
 * This will return the value for a given key, or the next floored value.
 *
 * Example if for a given key `value=5` is present, as well as for `value=6` and `value=7`
 * and the key.
 * * `key=0` will return null
 * * `key=5` will return `value=5`
 * * `key=8` will return `value=7`
 *
 * @return null if no key has a valid floored value to it
 */
fun <KEY, VALUE> TreeMap<KEY, VALUE>.floorValue(key: KEY): VALUE? {
    // floorEntry gives the greatest key less than or equal to the given one. With keys 5, 6 and 7,
    // key 8 gives 7 and key 4 gives null.
    return this.floorEntry(key)?.value
}

fun <T> T.setField(field: KMutableProperty0<in T>): T {
    // Assigns the receiver and returns it unchanged, so it can sit inside an expression.
    field.set(this)
    return this
}

/**
 * With the default null, the delegate holds nothing until it is set.
 */
fun <TYPE> weak(value: TYPE? = null) = WeakDelegate(WeakReference(value))
