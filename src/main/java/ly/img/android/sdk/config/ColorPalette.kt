/*
 * Pairs a display name, defaulting to "Color", with an optional color.
 */
package ly.img.android.sdk.config

class ColorPalette {
    var name: String = "Color"
    var color: ly.img.android.sdk.config.Color? = null
}
