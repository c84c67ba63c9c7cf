package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A layer that draws its settings onto the image.
 */
abstract class GlLayer(protected val stateHandler: StateHandler) {
    /**
     * Draws the layer onto the image in [canvas].
     */
    abstract fun draw(canvas: Canvas)
}
