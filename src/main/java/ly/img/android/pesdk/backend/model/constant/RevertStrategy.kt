package ly.img.android.pesdk.backend.model.constant

/**
 * How a settings value is restored: not at all, by its value, or by a copy of it.
 */
enum class RevertStrategy {
    NONE,
    PRIMITIVE,
    CLONE_REVERT
}
