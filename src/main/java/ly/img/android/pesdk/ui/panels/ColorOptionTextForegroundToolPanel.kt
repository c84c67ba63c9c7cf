/*
 * Panel for a text layer's foreground color, read from the selected layer's stickerConfig (0 when
 * none) and chosen from textColorList.
 */
package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.ColorItem

open class ColorOptionTextForegroundToolPanel @Keep constructor(stateHandler: StateHandler) :
    ColorOptionTextToolPanel(stateHandler) {

    override var color: Int
        get() = currentTextLayerSettings?.stickerConfig?.color ?: 0
        set(color) {
            uiStateText.textColor = color
            // The UiStateText write above happens even with no text layer selected; the layer
            // itself changes only when one is selected.
            currentTextLayerSettings?.let {
                it.stickerConfig.color = color
                it.refreshConfig()
            }
        }

    override val colorList: ArrayList<ColorItem>
        get() = textConfig.textColorList
}
