package ly.img.android.pesdk.backend.operator.rox.models

/**
 * A request that is still being filled in.
 */
interface RequestI : Requested {
    fun setIsPreviewMode(previewMode: Boolean): RequestI
    fun asRequested(): Requested
    fun recycle()
}
