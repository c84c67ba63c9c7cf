package ly.img.android.pesdk.ui.layer

import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.utils.TransformedVector

/**
 * A UIElement that can be touched: a touch within the tolerance around its drawn bounds hits it.
 */
abstract class TouchableUIElement : UIElement() {

    /**
     * The distance in pixels from the touch to the element's drawn bounds, 0 inside them.
     */
    open fun getTouchDistance(vectorPos: TransformedVector): Float {
        val inverted = Transformation.obtain()
        getTransformation().invert(inverted)
        val point = floatArrayOf(vectorPos.destinationPositionX, vectorPos.destinationPositionY)
        inverted.mapPoints(point)
        inverted.recycle()
        val dx = maxOf(-point[0], 0f, point[0] - getWorldWidth())
        val dy = maxOf(-point[1], 0f, point[1] - getWorldHeight())
        return Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
    }

    fun getTouchDistanceInPixel(vectorPos: TransformedVector) = getTouchDistance(vectorPos)

    open fun isTouchInsideTolerance(vectorPos: TransformedVector) =
        getTouchDistanceInPixel(vectorPos) <= TOUCH_TOLERANCE_DP * uiDensity

    fun canRespondToTouchAt(vectorPos: TransformedVector) = visible && isTouchInsideTolerance(vectorPos)

    companion object {
        /**
         * How far outside its bounds a touch still hits an element.
         */
        const val TOUCH_TOLERANCE_DP = 12f
    }
}
