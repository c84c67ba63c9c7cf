package ly.img.android.pesdk.backend.model.state

import android.graphics.RectF
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.views.UIOverlayDrawer
import ly.img.android.pesdk.utils.CallSet

/**
 * How the editor is shown: ready once its screen is up, the image's place on the screen, and the
 * views that draw user interface over it.
 */
open class EditorShowState : ImglyState() {
    /**
     * Where the image is shown, in the coordinates of the preview.
     */
    val imageRectF = RectF()

    /**
     * True while the editor closes, so that nothing starts again.
     */
    @Volatile
    var isFinishingNow = false

    private val uiDrawers = CallSet<UIOverlayDrawer>()

    fun enableUiDrawback(drawer: UIOverlayDrawer) {
        uiDrawers.add(drawer)
    }

    fun disableUiDrawback(drawer: UIOverlayDrawer) {
        uiDrawers.remove(drawer)
    }

    /**
     * The image is now shown at [rect].
     */
    fun setImageRect(rect: RectF) {
        imageRectF.set(rect)
        dispatchEvent("EditorShowState.IMAGE_RECT")
    }

    fun notifyResume() {
        dispatchEvent("EditorShowState.RESUME")
    }

    var isReady = false
        set(value) {
            field = value
            if (value) dispatchEvent("EditorShowState.IS_READY")
        }
}
