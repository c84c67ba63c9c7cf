package ly.img.android.pesdk.backend.operator.rox.models

import android.opengl.GLES20
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler
import ly.img.android.pesdk.backend.model.chunk.Resettable

/**
 * A pooled request. A new request asks for the whole of the current render target: the size and
 * region of the GL viewport.
 */
class Request : RequestI, Recyclable, Resettable {
    override var isPreviewMode = true
        private set
    override var width = 0
        private set
    override var height = 0
        private set
    override val region: MultiRect = MultiRect.permanent()

    override var alsoRecyclable: Recyclable? = null

    override fun setIsPreviewMode(previewMode: Boolean) = apply { isPreviewMode = previewMode }

    fun set(requested: Requested) {
        isPreviewMode = requested.isPreviewMode
        width = requested.width
        height = requested.height
        region.set(requested.region)
    }

    override fun asRequested(): Requested = this

    override fun reset() {
        isPreviewMode = true
        val viewport = IntArray(4)
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)
        width = viewport[2]
        height = viewport[3]
        region.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    override fun recycle() = Companion.recycle(this)

    override fun equals(other: Any?) = other is Requested && other.isPreviewMode == isPreviewMode &&
        other.width == width && other.height == height && other.region == region

    override fun hashCode() = (if (isPreviewMode) 1 else 0) + 31 * width + 961 * height + region.hashCode()

    companion object : Recycler<Request>(100, { Request().apply { reset() } }) {
        /**
         * A request to the previous operation for the source of [dependOn]: the same mode, size
         * and region.
         */
        @JvmStatic
        fun generateSourceRequest(dependOn: Requested): Request = obtain().apply { set(dependOn) }
    }
}
