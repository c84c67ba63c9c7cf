/*
 * Provides a horizontal RecyclerView whose scroll helpers locate an entity through a
 * DataSourceListAdapter. It halves fling velocity and hands touches to the parent class only for
 * single-pointer events that are not marked ignored. On Android Q and newer it excludes the system
 * gesture edges at each layout. Its nested layout manager runs an optional callback after every
 * completed layout. scrollItemToVisibleArea uses that callback to retry once views exist. Smooth
 * scrolls use custom scrollers with fixed timing, one of which centres the target.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.min

import ly.img.android.pesdk.backend.views.abstracts.ImgLyUiRecyclerView
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceInterface
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.adapter.EmptyAdapter
import ly.img.android.pesdk.ui.animators.LeftToRightAnimator

open class HorizontalListView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ImgLyUiRecyclerView(context, attrs, defStyleAttr) {

  /**
   * Scales horizontal fling speed, e.g. 2000 px/s becomes 1000 px/s. Vertical speed is passed
   * through unchanged.
   */
  protected var velocityMultiplier = 0.5

  /**
   * Two rects reused on every layout: the left and right edge strips.
   */
  private val exclusionRects = listOf(Rect(), Rect())

  companion object {
    // Shared by all instances. A touch event whose eventTime equals this value is not handled by
    // onTouchEvent.
    @JvmField
    var ignoredEvent: Long = -1
  }

  val linearLayoutManager = LinearLayoutManager(this, context)

  init {
    // A placeholder adapter is installed until a real one is set.
    super.setAdapter(EmptyAdapter())

    // Reads animateItems only when attrs are given, defaulting to false. The typed array is
    // recycled after the read.
    val animateEnabled = attrs?.let {
      context.theme.obtainStyledAttributes(
        attrs, R.styleable.HorizontalListView, defStyleAttr, 0
      )
    }?.run { getBoolean(R.styleable.HorizontalListView_animateItems, false).also { recycle() } } ?: false

    linearLayoutManager.orientation = RecyclerView.HORIZONTAL
    linearLayoutManager.setItemPrefetchEnabled(true)
    linearLayoutManager.initialPrefetchItemCount = 0
    layoutManager = linearLayoutManager

    setAnimated(animateEnabled)
  }

  override fun fling(velocityX: Int, velocityY: Int): Boolean {
    val vel = (velocityX * velocityMultiplier).toInt()
    return super.fling(vel, velocityY)
  }

  override fun onDetachedFromWindow() {
    // Detaching drops the current adapter in favour of an empty one. A reattached view therefore
    // shows nothing until setAdapter is called again.
    super.setAdapter(EmptyAdapter())
    super.onDetachedFromWindow()
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      @Suppress("DEPRECATION")
      rootView.rootWindowInsets.systemGestureInsets.let {
        exclusionRects[0].set(0, 0, it.left, height)
        exclusionRects[1].set(
          width - it.right,
          0,
          width,
          height
        )

        setSystemGestureExclusionRects(exclusionRects)
      }
    }
  }

  override fun onTouchEvent(e: MotionEvent): Boolean {
    // The parent class sees the event only if both earlier checks pass.
    return ignoredEvent != e.eventTime && e.pointerCount == 1 && super.onTouchEvent(e)
  }


  open override fun setAdapter(adapter: Adapter<*>?) {
    super.setAdapter(adapter)
  }

  open fun scrollItemToPositionWithOffset(entity: DataSourceInterface, offset: Int) {
    // Does nothing unless the adapter is a DataSourceListAdapter.
    adapter.let {
      if (it is DataSourceListAdapter) {
        val pos = it.getPosition(entity)
        linearLayoutManager.scrollToPositionWithOffset(pos, offset)
      }
    }
  }

  /**
   * Scroll to given [entity] and make it visible
   * the specific scrolling depends on the parameter values.
   */
  open fun scrollItemToVisibleArea(
    entity: DataSourceInterface,
    toMiddle: Boolean = false,
    smoothScroll: Boolean = true
  ) {
    adapter.let { ad ->
      if (ad is DataSourceListAdapter) {
        // If no item view is visible we wait after the layout completed
        val isLayoutWithOutAnyViews = linearLayoutManager.findLastVisibleItemPosition() < 0
        // findLastVisibleItemPosition is -1 when no child is laid out yet, so the scroll is
        // deferred to the next completed layout.
        if (isLayoutWithOutAnyViews) {
          // Layout manager is waiting for set contents in the
          // recycler view and on complete we will do the scroll
          linearLayoutManager.setOnComplete(object : OnComplete {
            override fun onLayoutCompleted(state: RecyclerView.State) {
              scrollItemToVisibleArea(entity, toMiddle, smoothScroll)
              linearLayoutManager.setOnComplete(null)
            }
          })
        } else {
          // Layout man has views
          val entityPosition = ad.getPosition(entity)

          if (toMiddle) {
            // Move item to the center
            smoothScrollToPosition(entityPosition)
          } else if (smoothScroll && childCount > 0) {
            // We show one item ahead, limited to the last item position
            smoothScrollToPosition(min(entityPosition + 1, ad.itemCount - 1))
          } else {
            // Position for the given entity
            // We show one item ahead
            val showPosition = (entityPosition + 1).let {
              // Limit out of bound item position
              min(it, ad.itemCount - 1)
            }

            val firstCompletelyVisibleItem =
              linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            val lastCompletelyVisibleItem =
              linearLayoutManager.findLastCompletelyVisibleItemPosition()

            // If no item is fully visible, both positions are -1, so the second condition holds
            // and a jump occurs.
            val needToScroll =
              firstCompletelyVisibleItem > showPosition || lastCompletelyVisibleItem < showPosition

            if (needToScroll) {
              // Scroll to
              linearLayoutManager.scrollToPositionWithOffset(showPosition, 0)
            }
          }
        }
      }
    }
  }

  /**
   * Scroll to given [dsi] and make it visible.
   */
  fun scrollItemToVisibleArea(dsi: DataSourceInterface) {
    this.scrollItemToVisibleArea(dsi, toMiddle = false, smoothScroll = true)
  }

  open fun setAdapter(adapter: DataSourceListAdapter) {
    super.setAdapter(adapter)
  }


  fun setAnimated(animate: Boolean) {
    if (animate) {
      setFolderAnimator()
    } else {
      itemAnimator = null
    }
  }

  fun setFolderAnimator() {
    itemAnimator = LeftToRightAnimator().apply {
      addDuration = 300
      changeDuration = 0
      moveDuration = 300
      removeDuration = 300
    }
  }

  /**
   * Holds at most one OnComplete. Each setOnComplete call replaces the previous one, and null
   * removes it.
   */
  class LinearLayoutManager(val outer: HorizontalListView, context: Context) : androidx.recyclerview.widget.LinearLayoutManager(context) {

    private var onComplete: OnComplete? = null
    override fun onLayoutCompleted(state: RecyclerView.State) {
      super.onLayoutCompleted(state)
      // This runs after the parent class has finished its own completion work.
      onComplete?.onLayoutCompleted(state)
    }

    fun setOnComplete(onComplete: OnComplete?) {
      this.onComplete = onComplete
    }
  }

  interface OnComplete {
    fun onLayoutCompleted(state: RecyclerView.State)
  }

  /**
   * Declared final, so subclasses cannot swap out the layout manager that the scroll helpers
   * depend on.
   */
  final override fun setLayoutManager(layout: LayoutManager?) {
    super.setLayoutManager(layout)
  }

  /**
   * The single-argument overload always uses the non-centring scroller.
   */
  override fun smoothScrollToPosition(position: Int) {
    smoothScrollToPosition(position, false)
  }

  open fun smoothScrollToPosition(position: Int, center: Boolean) {
    val scroller: LinearSmoothScroller
    if (center) {
      scroller = CenterSmoothScroller(context)
    } else {
      scroller = SmoothScroller(context)
    }
    scroller.targetPosition = position
    layoutManager?.startSmoothScroll(scroller)
  }

  private open class SmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateTimeForScrolling(dx: Int): Int {
      // The time depends only on whether dx is below 1 (5 ms) or not (60 ms), not on distance, so
      // long scrolls run quickly.
      return if (dx < 1) 5 else 60
    }
  }

  private class CenterSmoothScroller(context: Context) : SmoothScroller(context) {

    /**
     * Returns the shift that aligns the view's centre with the box's centre. For example, with box
     * 0..1000 and view 100..300, the result is 500 − 200 = 300.
     */
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int)
      = boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
  }
}
