/*
 * Reads MediaFormat values with fallbacks: the Int and Long reads check containsKey, while the
 * String read falls back on null.
 */
package ly.img.android.pesdk.kotlin_extension

import android.media.MediaFormat

fun MediaFormat.get(key: String, default: Int) = if (containsKey(key)) getInteger(key) else default

fun MediaFormat.get(key: String, default: Long) = if (containsKey(key)) getLong(key) else default

fun MediaFormat.get(key: String, default: String) = getString(key) ?: default
