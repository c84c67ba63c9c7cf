package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A tool of the editor: a panel shown below the image while the tool is open.
 */
abstract class AbstractToolPanel(protected val stateHandler: StateHandler) {

    protected abstract val layoutResource: Int

    /**
     * Whether leaving the tool with back reverts its changes; otherwise back accepts them.
     */
    open val isCancelable: Boolean
        get() = true

    /**
     * The history level that the tool's changes are recorded on, and the settings that it changes.
     */
    open val historyLevel: Int
        get() = 0

    open val historySettings: Array<Class<out Settings<*>>>
        get() = emptyArray()

    var panelView: View? = null
        private set

    fun attach(parent: ViewGroup) {
        val view = LayoutInflater.from(parent.context).inflate(layoutResource, parent, false)
        parent.addView(view)
        panelView = view
        onAttached(parent.context, view)
        stateHandler.registerSettingsEventListener(this)
    }

    fun detach() {
        stateHandler.unregisterSettingsEventListener(this)
        onDetached()
        panelView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        panelView = null
    }

    protected open fun onAttached(context: Context?, panelView: View) {}

    protected open fun onDetached() {}
}
