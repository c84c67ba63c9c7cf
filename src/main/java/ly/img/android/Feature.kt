package ly.img.android

/**
 * The licensed features of the editor; [IMGLYProduct.hasFeature] tells which ones are unlocked.
 */
enum class Feature {
    ADJUSTMENTS,
    AUDIO,
    BRUSH,
    COMPOSITION,
    FILTER,
    FOCUS,
    FRAME,
    OVERLAY,
    STICKER,
    TEXT,
    TEXT_DESIGN,
    TRANSFORM,
    TRIM
}
