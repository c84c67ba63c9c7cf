/*
 * Tests the pooled geometry types MultiRect and Transformation. The tests cover fitting one rect
 * into another, mapping through a scale and its inverse, and reuse through obtain, recycle and
 * RecyclerMark. They also cover how a fixed aspect, a minimum size and limits reshape a rect.
 * Every instance taken with obtain is recycled at the end, so tests that run later start from the
 * same pool.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect
import android.graphics.RectF
import ly.img.android.pesdk.backend.model.constant.RectEdge
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeometryTest {

    @Test
    fun fitsOneRectIntoAnotherAndMapsItThroughATransformation() {
        // Fitting 200x100 into 100x100 scales by 0.5 to 100x50, centred vertically, so top is 25.
        val fitted = MultiRect.generateCenteredRect(200.0, 100.0, 100.0, 100.0)
        assertEquals(RectF(0f, 25f, 100f, 75f), RectF(fitted))
        // With false the rect fills instead: the scale is 1, and the 200x100 rect is centred
        // horizontally, so left is -50.
        val filled = MultiRect.generateCenteredRect(MultiRect.obtain(), 200.0, 100.0, 100.0, 100.0, false)
        assertEquals(RectF(-50f, 0f, 150f, 100f), RectF(filled))

        val transformation = Transformation.obtain()
        transformation.setScale(2f, 2f)
        fitted.mapRectWith(transformation)
        // A scale of 2 doubles every coordinate: 25 becomes 50 and 75 becomes 150.
        assertEquals(RectF(0f, 50f, 200f, 150f), RectF(fitted))
        val inverted = transformation.obtainInverted()
        inverted.mapRect(fitted)
        // The inverted transformation undoes the scale and returns the fitted rect exactly.
        assertEquals(RectF(0f, 25f, 100f, 75f), RectF(fitted))

        val inside = RectF(0f, 0f, 10f, 20f)
        transformation.mapRectInside(inside, Rect(0, 0, 100, 100), true)
        assertEquals(RectF(50f, 0f, 150f, 200f), inside)
        listOf(fitted, filled, transformation, inverted).forEach { it.recycle() }
    }

    @Test
    fun recycledInstancesComeBackResetAndAMarkRecyclesWhatItHolds() {
        val rect = MultiRect.obtain(1f, 2f, 3f, 4f)
        rect.recycle()
        val again = MultiRect.obtain()
        // The pool hands back the very instance that was just recycled, and its old bounds are
        // cleared.
        assertSame(rect, again)
        assertTrue(again.isEmpty)
        again.recycle()

        val mark = RecyclerMark()
        val marked = MultiRect.obtainIn(mark, 0, 0, 5, 5)
        val transformation = Transformation.obtainIn(mark)
        // Recycling the mark returns every instance it holds to its pool, so the next obtain calls
        // get them back.
        mark.recycle()
        assertSame(transformation, Transformation.obtain())
        assertSame(marked, MultiRect.obtain())

        val permanent = MultiRect.permanent()
        permanent.recycle()
        // A permanent rect is never pooled, so recycling it does not make obtain return it.
        assertNotSame(permanent, MultiRect.obtain())
    }

    @Test
    fun aspectMinSizeAndLimitsConstrainTheRect() {
        val rect = MultiRect.obtain(0f, 0f, 100f, 100f)
        rect.setFixedAspectRation(2.0)
        // An aspect of 2 on a 100x100 rect widens it around its centre to 200x100.
        assertEquals(RectF(-50f, 0f, 150f, 100f), RectF(rect))
        rect.setMinSize(60f)
        rect.set(0f, 0f, 100f, 100f)
        // Under the aspect of 2 the result is 120x60, still centred on 50,50.
        assertEquals(RectF(-10f, 20f, 110f, 80f), RectF(rect))
        rect.setLimits(RectF(0f, 0f, 100f, 100f))
        // The largest 2:1 rect inside 100x100 limits is 100x50.
        assertEquals(100f, rect.width(), 0f)
        assertEquals(50f, rect.height(), 0f)
        rect.recycle()

        val free = MultiRect.obtain(0f, 0f, 100f, 100f)
        free.setEdgePos(RectEdge.TOP_LEFT, 40f, 30f)
        // Moving the top left corner leaves the opposite corner at 100,100.
        assertEquals(RectF(40f, 30f, 100f, 100f), RectF(free))
        assertEquals(RectEdge.BOTTOM_RIGHT, RectEdge.TOP_LEFT.opposite())
        assertEquals(100f, free.getEdgePos(RectEdge.BOTTOM)[1], 0f)
        free.recycle()

        // Turned by 90 degrees, each corner slot takes the corner that follows it clockwise.
        val edges = FloatArray(8)
        MultiRect.obtain(0f, 0f, 2f, 1f).getEdges(edges, false, 90)
        assertArrayEquals(floatArrayOf(2f, 0f, 0f, 0f, 2f, 1f, 0f, 1f), edges, 0f)
    }
}
