package ly.img.android.pesdk.backend.operator.rox.models

import ly.img.android.pesdk.backend.model.chunk.MultiRect

/**
 * What a render pass asks an operation for: preview or export, the size of the result and the
 * region of the image that it shows.
 */
interface Requested {
    val isPreviewMode: Boolean
    val width: Int
    val height: Int
    val region: MultiRect
}
