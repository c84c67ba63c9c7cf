package ly.img.android.opengl.canvas

/**
 * Something that lives in a GL context: its handles are only valid in the context that made them.
 */
abstract class GlObject {

    /**
     * The GL context is gone: the handles are invalid and are made again on the next use.
     */
    abstract fun onRelease()

    /**
     * The object is used again after its context was released.
     */
    open fun onRebound() {}

    fun releaseGlContext() = onRelease()
}
