package ly.img.android.pesdk.backend.views

import android.graphics.Canvas

/**
 * A view that draws user interface, such as handles, over the editor's image.
 */
interface UIOverlayDrawer {
    fun onDrawUI(canvas: Canvas)
}
