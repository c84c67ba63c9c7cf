package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Draws the text of the [TextLayerSettings] onto the image at its place, size and rotation.
 */
class TextGlLayer(stateHandler: StateHandler, val settings: TextLayerSettings) : GlLayer(stateHandler) {
    override fun draw(canvas: Canvas) {
        val config = settings.stickerConfig
        val size = minOf(canvas.width, canvas.height) * settings.getStickerTextSize().toFloat()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = config.color
            textSize = size
            textAlign = config.align
        }
        val x = (settings.getStickerX() * canvas.width).toFloat()
        val y = (settings.getStickerY() * canvas.height).toFloat()
        canvas.save()
        canvas.rotate(settings.getStickerRotation(), x, y)
        if (config.backgroundColor != 0) {
            val half = paint.measureText(config.text) / 2
            canvas.drawRect(x - half, y - size, x + half, y + size / 3, Paint().apply { color = config.backgroundColor })
        }
        canvas.drawText(config.text, x, y, paint)
        canvas.restore()
    }
}
