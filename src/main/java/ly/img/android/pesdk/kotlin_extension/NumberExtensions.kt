package ly.img.android.pesdk.kotlin_extension

/**
 * The value, but at least [minimum].
 */
fun <T : Comparable<T>> T.butMin(minimum: T): T = if (this < minimum) minimum else this

/**
 * The value, but at most [maximum].
 */
fun <T : Comparable<T>> T.butMax(maximum: T): T = if (this > maximum) maximum else this
