/*
 * Base for color panels that edit one image sticker layer. onAttached takes the layer selected in
 * LayerListSettings when it is an ImageStickerLayerSettings, subclasses read and write its colors
 * through currentStickerLayerSettings, and onDetached clears that reference. Color access
 * therefore reaches a layer only between attach and detach. The offered colors come from the
 * sticker UI config.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.panels.item.ColorItem

abstract class ColorOptionStickerToolPanel(stateHandler: StateHandler) :
    ColorOptionToolPanel(stateHandler) {

    private val layerListSettings: LayerListSettings = stateHandler[LayerListSettings::class]
    private val stickerConfig: UiConfigSticker = stateHandler[UiConfigSticker::class]

    protected var currentStickerLayerSettings: ImageStickerLayerSettings? = null
        private set

    override val colorList: ArrayList<ColorItem>
        get() = stickerConfig.stickerColorList

    /**
     * History is recorded on LayerListSettings at level -2, the same as in
     * ColorOptionTextToolPanel.
     */
    override val historySettings: Array<Class<out Settings<*>>>
        get() = arrayOf(LayerListSettings::class.java)

    override val historyLevel: Int
        get() = -2

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        val selected = layerListSettings.selected
        // A selected text layer, any other layer type, or no selection leaves this null, so
        // subclass getters return 0 and setters do nothing.
        currentStickerLayerSettings = if (selected is ImageStickerLayerSettings) selected else null
    }

    override fun onDetached() {
        super.onDetached()
        currentStickerLayerSettings = null
    }
}
