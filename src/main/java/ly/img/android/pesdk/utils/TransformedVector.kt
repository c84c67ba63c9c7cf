package ly.img.android.pesdk.utils

import android.graphics.Matrix
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler

/**
 * A point in the destination space (the screen) and the same point in the source space of a
 * transformation, relative to a source size.
 */
class TransformedVector : Recyclable {
    private val inverted = Matrix()
    private val point = FloatArray(2)
    private var sourceWidth = 1
    private var sourceHeight = 1

    var destinationPositionX = 0f
        private set
    var destinationPositionY = 0f
        private set
    var sourcePositionX = 0f
        private set
    var sourcePositionY = 0f
        private set

    override var alsoRecyclable: Recyclable? = null

    /**
     * Takes the transformation from source to destination; source positions are given relative to
     * a source of [sourceWidth] x [sourceHeight].
     */
    fun updateTransformation(transformation: Matrix, sourceWidth: Int, sourceHeight: Int) {
        transformation.invert(inverted)
        this.sourceWidth = sourceWidth
        this.sourceHeight = sourceHeight
        setDestinationPosition(destinationPositionX, destinationPositionY)
    }

    fun setDestinationPosition(x: Float, y: Float) {
        destinationPositionX = x
        destinationPositionY = y
        point[0] = x
        point[1] = y
        inverted.mapPoints(point)
        sourcePositionX = point[0] / sourceWidth
        sourcePositionY = point[1] / sourceHeight
    }

    override fun recycle() = Companion.recycle(this)

    companion object : Recycler<TransformedVector>(30, { TransformedVector() })
}
