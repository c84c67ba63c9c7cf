/*
 * A RecyclerView base that takes the StateHandler of its context once at construction and, only
 * while attached to a window, is registered as that handler's settings event listener, with
 * subclass hooks called around the registration.
 */
package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext

/**
 * This class is the base implementation of [RecyclerView].
 * Extend this class to find inside the constructor the within context
 * [StateHandler].
 *
 */
open class ImgLyUiRecyclerView  @JvmOverloads @Throws(StateHandler.StateHandlerNotFoundException::class) constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), StateHandlerContext {

    protected var uiDensity: Float
    private val stateHandler : StateHandler

    init {
        uiDensity = resources.displayMetrics.density

        // In the layout editor a fresh StateHandler is built from the context; otherwise it is
        // looked up in the view context, which can throw StateHandlerNotFoundException.
        stateHandler = if(isInEditMode) StateHandler(context)
            else StateHandler.findInViewContext(context)
    }

    override fun getStateHandler(): StateHandler {
        return stateHandler
    }

    protected open fun onAttachedToUI(handler: StateHandler) {
    }

    protected open fun onDetachedFromUI(handler: StateHandler) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The hook runs before registering, so subclass setup is done first.
        onAttachedToUI(getStateHandler())

        getStateHandler().registerSettingsEventListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Detaching reverses that order: unregister first, then the hook.
        getStateHandler().unregisterSettingsEventListener(this)

        onDetachedFromUI(getStateHandler())
    }

}
