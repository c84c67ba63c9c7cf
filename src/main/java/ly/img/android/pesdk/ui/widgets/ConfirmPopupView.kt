/*
 * Confirmation popup that inflates its layout, maps its agree button to a true answer and its
 * cancel button and background to false, and adds itself to a root view when shown. Each answer
 * first removes the popup from that view and then calls the listener. The static onBackPressed
 * finds a shown popup by its id and answers false for it.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import ly.img.android.pesdk.ui.R

/**
 * Overlay popup that asks to confirm or cancel; it adds itself to a root view and removes itself
 * on either answer.
 */
class ConfirmPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * When null, an answer only dismisses the popup.
     */
    private var listener: ((Boolean) -> Unit)? = null
    /**
     * The parent the popup is shown in; null while hidden, which keeps show from adding it twice.
     */
    private var viewGroup: ViewGroup? = null

    init {
        inflate(context, R.layout.imgly_popup_confirm_dialog, this)
        findViewById<View>(R.id.agreeButton).setOnClickListener { answer(true) }
        findViewById<View>(R.id.cancelButton).setOnClickListener { answer(false) }
        findViewById<View>(R.id.notificationBackground).setOnClickListener { answer(false) }
    }

    private fun answer(result: Boolean) {
        // The popup is gone before the listener runs, so the listener may show it again.
        dismiss()
        listener?.invoke(result)
    }

    private fun dismiss() {
        viewGroup?.removeView(this)
        viewGroup = null
    }

    fun setListener(listener: (Boolean) -> Unit): ConfirmPopupView {
        this.listener = listener
        return this
    }

    /**
     * Shows the popup with its default texts.
     */
    fun show(rootView: View) {
        if (viewGroup == null) {
            // The cast throws when rootView is not a ViewGroup.
            val viewGroup = rootView as ViewGroup
            // This id is what onBackPressed looks up in the root view.
            id = R.id.confirmDialogId
            viewGroup.addView(this)
            this.viewGroup = viewGroup
        }
    }

    fun show(rootView: View, title: String, content: String, agree: String, cancel: String) {
        findViewById<TextView>(R.id.titleText).text = title
        findViewById<TextView>(R.id.contentText).text = content
        findViewById<TextView>(R.id.agreeButton).text = agree
        findViewById<TextView>(R.id.cancelButton).text = cancel
        // The texts change even when the popup is already shown, in which case show adds nothing.
        show(rootView)
    }

    companion object {
        /**
         * Back cancels a popup that is shown; true when there was one.
         */
        @JvmStatic
        fun onBackPressed(rootView: View): Boolean {
            val popup = rootView.findViewById<View>(R.id.confirmDialogId) as? ConfirmPopupView ?: return false
            popup.answer(false)
            return true
        }
    }
}
