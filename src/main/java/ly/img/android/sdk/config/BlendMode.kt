package ly.img.android.sdk.config

import java.io.IOException

/**
 * These enums tells the Vesdk in what way a Sprite on a Layer should be blended.<br>
 * [BlendMode.NORMAL] meas that the Sprite will be drawn without any kind of blend mode.<br>
 * [BlendMode.MULTIPLY] is like taking several transparency layers and stacking them on top of each other.<br>
 * [BlendMode.SCREEN] goes the opposite direction of [BlendMode.MULTIPLY].<br>
 * [BlendMode.OVERLAY] is a mix of both modes and acts on bright and dart parts of an image
 * differently.<br>
 * [BlendMode.DARKEN] takes the source’s and destination’s color values (before any dilution) ,
 * and the result is always the darker of the two.<br>
 * [BlendMode.LIGHTEN] takes the source’s and destination’s color values (before any dilution) ,
 * and the result is always the lighter of the two.<br>
 * [BlendMode.COLORBURN] Dark colors blend stronger then light colors.<br>
 * [BlendMode.HARDLIGHT] Acts close like [BlendMode.OVERLAY] but reverts the multiply and screen order of blend.<br>
 * [BlendMode.SOFTLIGHT] Acts close like [BlendMode.HARDLIGHT] but with other blending gradient and produces a softer outcome.
 */
enum class BlendMode {
    COLORBURN,
    DARKEN,
    HARDLIGHT,
    LIGHTEN,
    MULTIPLY,
    NORMAL,
    OVERLAY,
    SCREEN,
    SOFTLIGHT;

    /**
     * Returns the native PhotoEditorSDK values.
     */
    val native by lazy {
        // Three backend names differ in spelling (COLOR_BURN, HARD_LIGHT, SOFT_LIGHT). The when is
        // exhaustive, so a new constant will not compile until it is mapped here.
        when (this) {
            BlendMode.NORMAL -> ly.img.android.pesdk.backend.model.constant.BlendMode.NORMAL
            BlendMode.MULTIPLY -> ly.img.android.pesdk.backend.model.constant.BlendMode.MULTIPLY
            BlendMode.SCREEN -> ly.img.android.pesdk.backend.model.constant.BlendMode.SCREEN
            BlendMode.OVERLAY -> ly.img.android.pesdk.backend.model.constant.BlendMode.OVERLAY
            BlendMode.DARKEN -> ly.img.android.pesdk.backend.model.constant.BlendMode.DARKEN
            BlendMode.LIGHTEN -> ly.img.android.pesdk.backend.model.constant.BlendMode.LIGHTEN
            BlendMode.COLORBURN -> ly.img.android.pesdk.backend.model.constant.BlendMode.COLOR_BURN
            BlendMode.HARDLIGHT -> ly.img.android.pesdk.backend.model.constant.BlendMode.HARD_LIGHT
            BlendMode.SOFTLIGHT -> ly.img.android.pesdk.backend.model.constant.BlendMode.SOFT_LIGHT
        }
    }

    /**
     * Each string must stay the exact inverse of forValue, so that a serialized value reads back
     * as the same constant.
     */
    fun toValue(): String {
        return when (this) {
            COLORBURN -> "colorburn"
            DARKEN -> "darken"
            HARDLIGHT -> "hardlight"
            LIGHTEN -> "lighten"
            MULTIPLY -> "multiply"
            NORMAL -> "normal"
            OVERLAY -> "overlay"
            SCREEN -> "screen"
            SOFTLIGHT -> "softlight"
        }
    }

    companion object {
        /**
         * Matching is exact and case-sensitive. "COLORBURN" or "color_burn" is not accepted, and
         * any unmatched value throws IOException instead of falling back to NORMAL.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): BlendMode {
            if (value == "colorburn") return COLORBURN
            if (value == "darken") return DARKEN
            if (value == "hardlight") return HARDLIGHT
            if (value == "lighten") return LIGHTEN
            if (value == "multiply") return MULTIPLY
            if (value == "normal") return NORMAL
            if (value == "overlay") return OVERLAY
            if (value == "screen") return SCREEN
            if (value == "softlight") return SOFTLIGHT
            throw IOException("Cannot deserialize BlendMode")
        }
    }
}
