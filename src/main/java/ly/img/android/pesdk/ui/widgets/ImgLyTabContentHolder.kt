/*
 * Shows one child view at a time as a page and slides horizontally between pages when page
 * changes. Each child counts as a page, titled by its content description. Adding a child
 * re-applies the current page, so the other children are hidden. A page change cancels an
 * unfinished slide held in oldAnimation and animates the old view out and the new view in over 500
 * ms. tabListener is called after every update.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer
import ly.img.android.pesdk.ui.widgets.ImgLyTabContent.TitleDataSource
import ly.img.android.pesdk.utils.AnimatorListener
import kotlin.math.abs

open class ImgLyTabContentHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImgLyUIRelativeContainer(context, attrs) {
    var page: Int = 0
        set(value) {
            // invalidPage runs before the field is written so that it gets both the new and the
            // old index. There is no range check: an out-of-range index just yields no view.
            invalidPage(value, field)
            field = value
        }

    fun getPageCount(): Int {
        return childCount
    }

    var tabListener: (() -> Unit)? = null
    /**
     * The pages are the child views, each titled by its content description.
     */
    val pageTitles: List<TitleDataSource>
        get() = pageViews.map { TitleDataSource(it.contentDescription?.toString() ?: "") }
    private val pageViews: List<View>
        get() = (0 until childCount).map { getChildAt(it) }

    /**
     * The default oldPage of -1 means there is no old view, so the page is shown directly without
     * a slide.
     */
    private fun invalidPage(page: Int, oldPage: Int = -1) {
        val newView = pageViews.getOrNull(page)
        val oldView = pageViews.getOrNull(oldPage)
        // Hides every page not involved in this switch, including one left half-way by a cancelled
        // slide.
        for (view in pageViews) {
            if (view != newView && view != oldView) view.visibility = View.GONE
        }

        if (page != oldPage) {
            if (oldView != null && newView != null) {
                val animatorSet = AnimatorSet()
                oldAnimation?.cancel()
                oldAnimation = animatorSet

                val childWidth = this.width

                // Only a hidden or fully off-screen new view is moved to the entering edge. With
                // width 1080, going from page 2 to 1 places it at -1080, and going from 1 to 2
                // places it at +1080. A view caught mid-slide starts from where it is.
                if (newView.visibility == View.GONE || abs(newView.translationX) >= childWidth - 1) {
                    newView.translationX = if (oldPage >= page) -(childWidth.toFloat()) else childWidth.toFloat()
                }
                // The old view leaves toward the opposite side. Moving forward (oldPage < page),
                // it goes to -width while the new view comes in from +width.
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(oldView,
                                "translationX",
                                oldView.translationX,
                                if (oldPage < page) -(childWidth.toFloat()) else (childWidth.toFloat())),

                        ObjectAnimator.ofFloat(newView,
                                "translationX",
                                newView.translationX,
                                0f)
                )
                animatorSet.interpolator = AccelerateDecelerateInterpolator()
                animatorSet.duration = 500L

                animatorSet.addListener(AnimatorListener(onStartListener = {
                    newView.visibility = View.VISIBLE
                }, onStopListener = {
                    // Hide the older content.
                    oldView.visibility = View.GONE
                }))
                animatorSet.start()
            } else {
                oldView?.visibility = View.GONE
                newView?.visibility = View.VISIBLE
            }

        }
        // Called on every invalidPage, even when the page did not change, such as after each added
        // child.
        tabListener?.invoke()
    }

    /**
     * @see ImgLyUIRelativeContainer
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)

        // Re-applies the current page, so the new child stays hidden unless its index is the
        // current page.
        invalidPage(page)
    }

    /**
     * @see ImgLyUIRelativeContainer
     */
    override fun addViewInLayout(child: View?, index: Int, params: ViewGroup.LayoutParams?, preventRequestLayout: Boolean): Boolean {
        val addViewInLayout = super.addViewInLayout(child, index, params, preventRequestLayout)

        invalidPage(page)

        return addViewInLayout
    }

    /**
     * Here [oldAnimation] save the last animation
     * for cleanup the old animation
     */
    private var oldAnimation: Animator? = null
}
