/*
 * Shows an error dialog over a caller-supplied root view and removes it again when the user taps.
 * The dialog layout is inflated into this RelativeLayout once, at construction. show fills in the
 * title and content texts, attaches the popup to the root, and fades it in. A tap on the agree
 * button or on the background reports true to the listener, then detaches the popup. The viewGroup
 * field records whether the popup is attached: show sets it and dismiss clears it.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import ly.img.android.pesdk.ui.R

class ErrorPopupView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

  private var listener: Listener? = null
  private var viewGroup: ViewGroup? = null

  /**
   * Both tap targets share this handler. With no listener set, the tap only dismisses.
   */
  private val agreeClick = OnClickListener {
    listener?.onConfirmPopupResult(true)
    dismiss()
  }

  init {
    val view = inflate(context, R.layout.imgly_popup_error_dialog, this)
    view.findViewById<View>(R.id.agreeButton).setOnClickListener(agreeClick)
    view.findViewById<View>(R.id.notificationBackground).setOnClickListener(agreeClick)
  }

  private fun dismiss() {
    viewGroup?.removeView(this)
    viewGroup = null
  }

  fun setListener(listener: (Boolean) -> Unit): ErrorPopupView {
    this.listener = object : Listener {
      override fun onConfirmPopupResult(result: Boolean) {
        listener(result)
      }
    }
    return this
  }

  fun show(
    title: String,
    content: String,
    rootView: View,
  ) {
    // A call while the popup is attached does nothing, because viewGroup is cleared only in
    // dismiss; so does one while the root already shows an error popup.
    if (viewGroup == null && rootView.findViewById<View>(R.id.confirmDialogId) !is ErrorPopupView) {
      // The cast throws ClassCastException if rootView is not a ViewGroup.
      val viewGroup = rootView as ViewGroup
      findViewById<TextView>(R.id.titleText)?.text = title
      findViewById<TextView>(R.id.contentText)?.text = content
      // This id is what lets a later show call, on any popup instance, find this one under the
      // same root and refuse to stack.
      setId(R.id.confirmDialogId)
      viewGroup.addView(this)
      this.viewGroup = viewGroup
      // Alpha is reset to zero first, so the animator below always fades from fully transparent to
      // opaque over 300 ms.
      alpha = 0f
      AnimatorSet()
        .apply {
          playTogether(
            ObjectAnimator.ofFloat(this@ErrorPopupView, "alpha", alpha, 1f)
          )
          duration = 300
          start()
        }
    }
  }

  interface Listener {
    fun onConfirmPopupResult(result: Boolean)
  }

}
