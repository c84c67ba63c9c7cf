/*
 * Draws the text as a filled glyph outline centered in the view instead of TextView's own drawing;
 * each draw() reuses the paint, path and bounds fields, refilling them from the view's current
 * color, typeface and size.
 */
package ly.img.android.pesdk.ui.model

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import ly.img.android.pesdk.backend.model.chunk.MultiRect

/**
 * A [TextView] that draws its text as a path. The path is built at ten times the text size,
 * scaled back down and centered inside the view.
 */
open class FontStyleTextView(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, set, defStyleAttr) {
  val drawBounds: MultiRect = MultiRect.obtain()
  val drawPaint: TextPaint = TextPaint().apply { style = Paint.Style.FILL }
  val drawPath: Path = Path()

  constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

  override fun draw(canvas: Canvas) {
    // The path is built at ten times the text size and the canvas is scaled by 0.1, so 14px text
    // gives a 140px path that is drawn back at 14px.
    val scale = 1 / 10f
    // Picks the color for the view's current drawable state, falling back to the default color.
    drawPaint.color = textColors.getColorForState(drawableState, textColors.defaultColor)
    drawPaint.typeface = typeface
    drawPaint.textSize = textSize * (1 / scale)
    val string = text.toString()
    drawPaint.getTextPath(string, 0, string.length, 0f, 0f, drawPath)
    drawPath.computeBounds(drawBounds, false)
    // Scaling pivots on the view center, and the translation moves the center of the path bounds
    // onto that pivot, so the path stays centered after scaling.
    canvas.scale(scale, scale, width / 2f, height / 2f)
    canvas.translate((-drawBounds.left) + (width - drawBounds.width) / 2f, (-drawBounds.top) + (height - drawBounds.height) / 2f)
    canvas.drawPath(drawPath, drawPaint)
  }

  /**
   * Final because init calls it, so no subclass override can run during construction.
   */
  final override fun setLayerType(layerType: Int, paint: Paint?) {
    super.setLayerType(layerType, paint)
  }

  init {
    includeFontPadding = false
    // Below API 28 the view uses a software layer; otherwise it uses a hardware layer.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    } else {
      setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }
  }
}
