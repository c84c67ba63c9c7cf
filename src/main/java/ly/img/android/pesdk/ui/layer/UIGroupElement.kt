package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import ly.img.android.pesdk.utils.TransformedVector

/**
 * This Class acts like an UIElement and alowes to group a collection UIElement
 */
abstract class UIGroupElement : TouchableUIElement() {

    /**
     * The UIElements
     */
    val elements = ArrayList<TouchableUIElement>()

    init {
        // A centered pivot makes pos the group's center.
        relativePivot[0] = 0.5f
        relativePivot[1] = 0.5f
    }

    /**
     * Adds all items of this collection to [b] and returns this collection
     */
    fun <A : Collection<C>, B : MutableCollection<C>, C> A.alsoAddTo(b: B): A {
        b.addAll(this)
        return this
    }

    /**
     * Adds this item to [b] and returns it
     */
    fun <A, B : MutableCollection<A>> A.alsoAddTo(b: B): A {
        b.add(this)
        return this
    }

    override fun onDraw(canvas: Canvas) {
        for (elem in elements) {
            elem.draw(canvas)
        }
    }

    override fun isTouchInsideTolerance(vectorPos: TransformedVector): Boolean {
        for (element in this.elements) {
            // A touch inside any child counts as inside the group.
            if (element.canRespondToTouchAt(vectorPos)) return true
        }
        return false
    }

    override fun getTouchDistance(vectorPos: TransformedVector): Float {
        // Smallest child distance. With no children the result is Float.MAX_VALUE.
        var min = Float.MAX_VALUE
        getTouchDistanceInPixel(vectorPos)

        for (element in this.elements) {
            min = Math.min(min, element.getTouchDistanceInPixel(vectorPos))
        }

        return min
    }

    /**
     * Defines the way, how a the UIGroupElement behave
     * it has no default implementation.
     * But you have to call the [onSize()] when some thing changes the sizes
     */
    protected abstract fun onSize(newWidth: Float, newHeight: Float)

    override fun onDirtyWorld() {
        super.onDirtyWorld()
        // A world change resizes the children from the new world size.
        onSize(getWorldWidth(), getWorldHeight())
    }

    fun getTouchedElement(vectorPos: TransformedVector): TouchableUIElement? {
        // Picks the nearest child. On ties the strict comparison keeps the earlier element. With
        // no children this returns null.
        var best: TouchableUIElement? = elements.firstOrNull()

        if (best != null) {
            var lastDist = best.getTouchDistanceInPixel(vectorPos)
            for (i in 1 until elements.size) {
                val element = elements[i]
                val dist = element.getTouchDistanceInPixel(vectorPos)

                if (lastDist > dist) {
                    best = element
                    lastDist = dist
                }
            }
        }

        // Only the nearest child is checked against its tolerance. A farther child that also
        // contains the touch is not returned.
        if (best != null && best.isTouchInsideTolerance(vectorPos)){
            return best
        }
        return null

    }

    fun getTouchedElement(screenPos: FloatArray): TouchableUIElement? {
        return getTouchedElement(screenPos[0], screenPos[1])
    }


    fun getTouchedElement(x: Float, y: Float): TouchableUIElement? {
        val vectorPos = obtainLocalToWorldTransformedVector()
        vectorPos.setDestinationPosition(x, y)
        val touchedElement = getTouchedElement(vectorPos)
        // The vector is recycled once the lookup finishes, so it must not be kept.
        vectorPos.recycle()
        return touchedElement
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        // super.setSize does not flag the world as dirty, so the resize is triggered here.
        onSize(getWorldWidth(), getWorldHeight())
    }

    companion object {

        private var UNIQ_ID = 0

        /**
         * Provides a unique integer ID
         */
        fun generateID(): Int {
            // Counter shared by all groups. The first call returns 0.
            return UNIQ_ID++
        }

    }
}
