package ly.img.android.pesdk.backend.operator.rox.models

import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler
import ly.img.android.pesdk.backend.model.chunk.Resettable

/**
 * A pooled request.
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

    override fun setSize(width: Int, height: Int) = apply {
        this.width = width
        this.height = height
    }

    fun set(requested: Requested) {
        isPreviewMode = requested.isPreviewMode
        width = requested.width
        height = requested.height
        region.set(requested.region)
    }

    override fun asRequested(): Requested = this

    override fun reset() {
        isPreviewMode = true
        width = 0
        height = 0
        region.setEmpty()
    }

    override fun recycle() = Companion.recycle(this)

    override fun equals(other: Any?) = other is Requested && other.isPreviewMode == isPreviewMode &&
        other.width == width && other.height == height && other.region == region

    override fun hashCode() = (if (isPreviewMode) 1 else 0) + 31 * width + 961 * height + region.hashCode()

    companion object : Recycler<Request>(100, { Request() }) {
        /**
         * A request to the previous operation for the source of [dependOn]: the same mode, size
         * and region.
         */
        @JvmStatic
        fun generateSourceRequest(dependOn: Requested): Request = obtain().apply { set(dependOn) }
    }
}
