/*
 * Panel whose color reads the selected sticker layer's inkColor and writes through
 * setStickerColorizeColor; with no sticker selected it reads 0 and ignores writes.
 */
package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class ColorOptionStickerInkToolPanel @Keep constructor(stateHandler: StateHandler) :
    ColorOptionStickerToolPanel(stateHandler) {


    override var color: Int
        get() = currentStickerLayerSettings?.inkColor ?: 0
        set(color) {
            currentStickerLayerSettings?.setStickerColorizeColor(color)
        }
}
