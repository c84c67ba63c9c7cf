package ly.img.android.pesdk.utils

/**
 * The value, kept inside [minimum] to [maximum].
 */
fun <T : Comparable<T>> T.clamp(minimum: T, maximum: T): T = when {
    this < minimum -> minimum
    this > maximum -> maximum
    else -> this
}

/**
 * The remainder that takes the sign of [divisor], so -1 floorMod 3 is 2.
 */
fun Int.floorMod(divisor: Int) = Math.floorMod(this, divisor)

/**
 * The duration converted from one time unit to another.
 */
fun convert(duration: Long, from: java.util.concurrent.TimeUnit, to: java.util.concurrent.TimeUnit) = duration.convert(from, to)

@JvmName("convertDuration")
fun Long.convert(from: java.util.concurrent.TimeUnit, to: java.util.concurrent.TimeUnit) = to.convert(this, from)
