package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Draws the frame of the [FrameSettings] around the image: a border as wide as the frame scale of
 * the shorter side.
 */
class FrameGlLayer(stateHandler: StateHandler, val settings: FrameSettings) : GlLayer(stateHandler) {
    override fun draw(canvas: Canvas) {
        val width = minOf(canvas.width, canvas.height) * settings.frameScale
        val paint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = width
            color = Color.BLACK
            alpha = (settings.frameOpacity * 255).toInt()
        }
        canvas.drawRect(width / 2, width / 2, canvas.width - width / 2, canvas.height - width / 2, paint)
    }
}
