/*
 * Base for color panels that edit a text layer, with the same lifecycle as the sticker base.
 * onAttached caches the selected layer from LayerListSettings if it is a TextLayerSettings, and
 * onDetached clears it. textConfig supplies the color lists, and uiStateText receives each chosen
 * color.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateText

abstract class ColorOptionTextToolPanel(stateHandler: StateHandler) :
    ColorOptionToolPanel(stateHandler) {

    protected val textConfig: UiConfigText = stateHandler[UiConfigText::class]
    /**
     * Protected so that subclass setters can write the chosen color here whether or not a text
     * layer is selected.
     */
    protected val uiStateText: UiStateText = stateHandler[UiStateText::class]

    private val layerListSettings: LayerListSettings = stateHandler[LayerListSettings::class]

    protected var currentTextLayerSettings: TextLayerSettings? = null
        private set

    override val historyLevel: Int
        get() = -2

    override val historySettings: Array<Class<out Settings<*>>>
        get() = arrayOf(LayerListSettings::class.java)

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        val selected = layerListSettings.selected
        // Any other layer type, or no selection, leaves this null; subclass getters then return 0
        // and setters only update uiStateText.
        currentTextLayerSettings = if (selected is TextLayerSettings) selected else null
    }

    override fun onDetached() {
        super.onDetached()
        // Once this is cleared, a setter called on a detached panel can no longer change the
        // previously selected layer.
        currentTextLayerSettings = null
    }
}
