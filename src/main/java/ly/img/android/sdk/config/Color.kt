/*
 * Parses a color given as a list of normalized numbers into a packed Android ARGB int kept in
 * value; input that is not an ArrayList, has the wrong length or holds a non-number leaves value
 * unchanged.
 */
package ly.img.android.sdk.config

import android.util.Log
import kotlin.math.roundToInt

class Color {
    var value: Int = 0

    fun parseRaw(raw: Any?) {
        try {
            val colorList = raw as? ArrayList<Any?> ?: return
            // Converts a normalized color component (0..1) to 0..255
            val colorValueParser = { colorValue: Any? ->
                when (colorValue) {
                    is Number -> (colorValue.toFloat() * 255).roundToInt()
                    else -> throw IllegalArgumentException("Unsupported color value in $raw")
                }
            }
            // Lists are read as red, green, blue, then an optional alpha; for example [1, 0, 0.5]
            // gives alpha 255, red 255, green 0 and blue 128, since 0.5 × 255 = 127.5 rounds up.
            value =
                if (colorList.size == 4) android.graphics.Color.argb(
                    colorValueParser(colorList[3]),
                    colorValueParser(colorList[0]),
                    colorValueParser(colorList[1]),
                    colorValueParser(colorList[2])
                )
                else if (colorList.size == 3) android.graphics.Color.argb(
                    255,
                    colorValueParser(colorList[0]),
                    colorValueParser(colorList[1]),
                    colorValueParser(colorList[2])
                )
                else {
                    Log.e(
                        "ConfigLoader",
                        "Color array must have 3 value for RGB or 4 values for RGBA, but the value is $raw"
                    )
                    // Assigning value to itself keeps the previous color.
                    value
                }
        } catch (ex: Exception) {
            Log.e("ConfigLoader", "can't parse color value $raw")
        }
    }
}
