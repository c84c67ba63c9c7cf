/*
 * Makes each added list entry slide in horizontally while the default add animation also runs.
 */
package ly.img.android.pesdk.ui.animators

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets added entries slide in from the left.
 */
class LeftToRightAnimator : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        // The entry starts one view width to the left: at width 300 it begins at -300 and moves to
        // 0 over addDuration.
        holder.itemView.translationX = -holder.itemView.width.toFloat()
        holder.itemView.animate().translationX(0f).setDuration(addDuration).start()
        return super.animateAdd(holder)
    }
}
