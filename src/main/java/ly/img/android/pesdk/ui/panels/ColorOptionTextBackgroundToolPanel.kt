/*
 * Panel for a text layer's background color. Setting it always stores the color in UiStateText
 * and, when a text layer is selected, also in that layer's stickerConfig, followed by
 * refreshConfig. Reading gives 0 when no text layer is selected.
 */
package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.ColorItem

@Keep
open class ColorOptionTextBackgroundToolPanel @Keep constructor(stateHandler: StateHandler) :
    ColorOptionTextToolPanel(stateHandler) {

    override var color: Int
        get() = currentTextLayerSettings?.stickerConfig?.backgroundColor ?: 0
        set(color) {
            uiStateText.setTextBackgroundColor(color)
            currentTextLayerSettings?.let {
                it.stickerConfig.setBackgroundColor(color)
                it.refreshConfig()
            }
        }

    override val colorList: ArrayList<ColorItem>
        get() = textConfig.textBackgroundColorList

    companion object {
        const val TOOL_ID = "imgly_tool_text_background_color"
    }
}
