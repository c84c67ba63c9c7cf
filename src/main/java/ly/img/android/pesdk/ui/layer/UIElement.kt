package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import androidx.core.graphics.ColorUtils
import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.TransformedVector

/**
 * An abstract base class for all grafical layers
 */
/** @suppress */
abstract class UIElement {
    open var rotation: Float = 0f

    var minWorldWidth = 0f
    var minWorldHeight = 0f
    var minWidth = 0f
    var minHeight = 0f

    /**
     * if this value is false this UIElement is not visible
     */
    var visible: Boolean = true

    /**
     * Read once at construction, so a density change after that is not seen by this element.
     */
    protected val uiDensity = PESDK.getAppResource().displayMetrics.density

    /**
     * One Paint per element. draw() resets its colorFilter on every call, so a filter from an
     * earlier frame does not carry over.
     */
    protected val paint = Paint().also {
        it.isAntiAlias = true
        it.isFilterBitmap = true
    }

    /**
     * The default color of this class that is used when it will be draw to canvas
     */
    protected open val mainColor = paint.getColor()


    /**
     * The caller's Transformation is held, not copied. Changing that object in place does not mark
     * the cached world position dirty; call setWorldTransformation again instead.
     */
    private var worldTransformation: Transformation? = null
    private var invertedWorldTransformation: Transformation? = null
    private var contrastReferenceColor: Int = 0
    private var drawWithContrast: Boolean = false

    /**
     * get the height in local space
     */
    protected open var height: Float = 0f
        get() = field.butMin(minHeight)
        set(value) {
            field = value
        }

    /**
     * get the width in local space
     */
    protected open var width: Float = 0f
        get() = field.butMin(minWidth)
        set(value) {
            field = value
        }

    /**
     * by flagging it dirty world it knows it has to recalculate its world pos
     */
    private var isWorldPosDirty = true

    protected val relativePivot = floatArrayOf(0f, 0f)
    private val pivotPoint = floatArrayOf(0f, 0f)
    private val worldPivotPoint = floatArrayOf(0f, 0f)

    /**
     * This the matrix that transforms a point from local space to world space
     */
    private val transformation: Transformation = Transformation.permanent()
    private val invertedTransformation: Transformation = Transformation.permanent()
    private val localTransformation: Transformation = Transformation.permanent()
    private val invertedLocalTransformation: Transformation = Transformation.permanent()

    /**
     * the pos in local space
     */
    protected open val pos = floatArrayOf(0f, 0f)

    /**
     * The world position backing field (not for real use)
     */
    protected open val worldPosBackingField = floatArrayOf(0f, 0f)

    /**
     * call this method to mark this element dirty in world space
     */
    private fun flagDirtyWorld() {
        isWorldPosDirty = true

        // The flag is set before the hook, so a subclass reading world values inside onDirtyWorld
        // gets them recomputed.
        onDirtyWorld()
    }

    /**
     * override this method to get a call if this element is marked dirty world
     */
    open fun onDirtyWorld() {
        // Do nothing
    }

    /**
     * overwrite this methode as subclass. In this method you have to draw your layer
     */
    abstract fun onDraw(canvas: Canvas)

    /**
     * do not do anything in this method!
     * This method will route the call to the [onDraw] method.
     */
    fun draw(canvas: Canvas) {
        if(visible) {
            canvas.save()
            canvas.concat(getTransformation())
            // Assigned on every draw, including null, so the inverted look only shows while
            // getDrawWithContrast() holds.
            paint.colorFilter = if (getDrawWithContrast()) invertFilter else null
            onDraw(canvas)
            // Pairs with save() above, so this element's transformation does not leak into
            // siblings drawn later.
            canvas.restore()
        }
    }

    /**
     * Make sure you called one of the setX,setY,setSize,setPos methods before
     * otherwise the UIElement will have x=0,y=0,width=0 and height=0
     *
     * @param x value
     */
    open fun setX(x: Float) {
        pos[0] = x
        flagDirtyWorld()
    }

    /**
     * @see setX(value)
     * @param y value
     */
    open fun setY(y: Float) {
        pos[1] = y
        flagDirtyWorld()
    }

    /**
     * @see setX(value)
     * @param x value
     * @param y value
     */
    open fun setPos(x: Float, y: Float) {
        setX(x)
        setY(y)
    }

    /**
     * @see setX(value)
     * @param width value
     * @param height value
     */
    open fun setSize(width: Float, height: Float) {
        // Size does not affect the cached world position, so no dirty flag is raised here.
        this.width = width
        this.height = height
    }

    /**
     * Set the [Transformation] that maps the UIElement into the world space, where it make sence.
     * Therefor the UIElement creates a new copy of the inverted transformationa
     */
    open fun setWorldTransformation(worldTransformation: Transformation?) {
        this.worldTransformation = worldTransformation

        // Be sure to call to inverted transformation after the new transformation is set
        invertedWorldTransformation?.recycle()
        invertedWorldTransformation = worldTransformation?.obtainInverted()
        flagDirtyWorld()
    }

    /**
     * Here is what you expect.
     * @return transformation the maps this UIElement from its local space to world space
     * It returns a hold instance, dont holds this object. Copy it if you want hold its value.
     */
    open fun getWorldTransformation(): Transformation? {
        return worldTransformation
    }

    /**
     * Here is what you expect.
     * @return rotation in world space
     */
    open fun getWorldRotation(): Float {
        return mapRotationFromLocalToWorld(rotation)
    }

    /**
     * Here is what you expect.
     * @return the width in world space
     */
    open fun getWorldWidth(): Float {
        // The floor is applied after mapping, so minWorldWidth is in world units, while the width
        // getter already floors at minWidth in local units.
        return mapSizeFromLocalToWorld(width).butMin(minWorldWidth)
    }

    /**
     * Here is what you expect.
     * @return the height in world space
     */
    open fun getWorldHeight(): Float {
        return mapSizeFromLocalToWorld(height).butMin(minWorldHeight)
    }

    /**
     * Here is what you expect.
     * @return the x coordinate in world space
     */
    open fun getWorldX(): Float {
        return getWorldPos()[0]
    }

    /**
     * Here is what you expect.
     * @return the y coordinate in world space
     */
    open fun getWorldY(): Float {
        return getWorldPos()[1]
    }

    protected fun getInvertedLocalTransformation(): Transformation {
        // Returns a shared instance that the next call overwrites.
        getLocalTransformation().invert(invertedLocalTransformation)
        return invertedLocalTransformation
    }

    protected fun getLocalTransformation(): Transformation {
        localTransformation.reset()
        // Moves the pivot onto pos, then rotates about pos. Example: width 100, height 40, pivot
        // (0.5, 0.5) gives pivot (50, 20). With pos (200, 300) the origin lands at (150, 280).
        localTransformation.postTranslate(pos[0] - getPivotPoint()[0], pos[1] - getPivotPoint()[1])
        localTransformation.postRotate(rotation, pos[0], pos[1])
        return localTransformation
    }

    protected fun getPivotPoint(): FloatArray {
        // The returned array is reused and is overwritten by the next call.
        pivotPoint[0] = width * relativePivot[0]
        pivotPoint[1] = height * relativePivot[1]
        return pivotPoint
    }

    protected fun getTransformation(): Transformation {
        transformation.reset()
        // Same construction as getLocalTransformation, but in world space: it uses the world
        // position, world size and world rotation.
        transformation.postTranslate(getWorldX() - getWorldPivotPoint()[0], getWorldY() - getWorldPivotPoint()[1])
        transformation.postRotate(getWorldRotation(), getWorldX(), getWorldY())
        return transformation
    }

    protected fun getWorldPivotPoint(): FloatArray {
        worldPivotPoint[0] = getWorldWidth() * relativePivot[0]
        worldPivotPoint[1] = getWorldHeight() * relativePivot[1]
        return worldPivotPoint
    }

    fun obtainLocalToWorldTransformedVector(): TransformedVector {
        val obtain = TransformedVector.obtain()
        obtain.updateTransformation(getTransformation(), 1, 1)
        return obtain
    }

    open fun obtainLocalBounds(): MultiRect {
        val rect = MultiRect.obtain(0f, 0f, width, height)
        getLocalTransformation().mapRect(rect)
        return rect
    }

    protected open fun getWorldPos(): FloatArray {
        val worldPosBackingField = worldPosBackingField
        // Recomputed only after flagDirtyWorld. With no world transformation the result equals
        // pos.
        if (isWorldPosDirty) {
            isWorldPosDirty = false
            worldPosBackingField[0] = pos[0]
            worldPosBackingField[1] = pos[1]
            getWorldTransformation()?.mapPoints(worldPosBackingField)
        }
        return worldPosBackingField
    }

    /**
     * maps a size in local space to its size in world space
     */
    protected fun mapSizeFromLocalToWorld(size: Float): Float {
        // With no world transformation, sizes pass through unchanged.
        return getWorldTransformation()?.mapRadius(size) ?: size
    }

    /**
     * maps a rotation in local space to its rotation in world space
     */
    protected fun mapRotationFromLocalToWorld(rotation: Float): Float {
        return getWorldTransformation()?.mapRotation(rotation) ?: rotation
    }

    companion object {
        /**
         * Maps each color channel c to 255 - c and keeps alpha.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        @JvmField
        protected val invertFilter = ColorMatrixColorFilter(ColorMatrix(floatArrayOf(
                -1f, 0f, 0f, 0f, 255f,
                0f, -1f, 0f, 0f, 255f,
                0f, 0f, -1f, 0f, 255f,
                0f, 0f, 0f, 1f, 0f
        )))
    }

    protected open fun getDrawWithContrast(): Boolean{
        // Requires the flag, a non-zero mainColor, and luminances (0..1) closer than 0.3. For
        // example, 0.9 against 0.7 differs by 0.2, so it inverts.
        return drawWithContrast && mainColor != 0 && Math.abs(ColorUtils.calculateLuminance(mainColor) - ColorUtils.calculateLuminance(contrastReferenceColor)) < 0.3
    }
}
