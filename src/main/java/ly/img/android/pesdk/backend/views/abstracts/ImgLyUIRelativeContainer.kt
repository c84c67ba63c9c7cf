/*
 * Keeps a RelativeLayout tied to the editor's StateHandler for as long as it sits in a window.
 * Subclasses hook into onAttachedToUI and onDetachedFromUI. The container itself is registered as
 * a settings event listener between those two calls.
 */
package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext

/**
 * A RelativeLayout of the editor, registered with the editor's StateHandler while it is attached.
 */
open class ImgLyUIRelativeContainer @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), StateHandlerContext {

    /**
     * The handler is looked up from the view's context on first use, so that context must belong
     * to the editor's StateHandler.
     */
    private val handler: StateHandler by lazy { StateHandler.findInViewContext(getContext()) }

    override fun getStateHandler(): StateHandler = handler

    protected open fun onAttachedToUI(stateHandler: StateHandler) {}

    protected open fun onDetachedFromUI(stateHandler: StateHandler) {}

    /**
     * The subclass hook runs before registration, so its setup is done before any settings event
     * reaches this view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttachedToUI(handler)
        handler.registerSettingsEventListener(this)
    }

    /**
     * Teardown mirrors the attach order: the listener is removed first, then the subclass hook
     * runs.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.unregisterSettingsEventListener(this)
        onDetachedFromUI(handler)
    }
}
