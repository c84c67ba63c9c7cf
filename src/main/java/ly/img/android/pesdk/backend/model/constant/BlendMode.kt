package ly.img.android.pesdk.backend.model.constant

/**
 * How a layer is blended onto the image below it.
 */
enum class BlendMode { NORMAL, MULTIPLY, SCREEN, OVERLAY, DARKEN, LIGHTEN, COLOR_BURN, HARD_LIGHT, SOFT_LIGHT }
