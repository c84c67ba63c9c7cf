/*
 * Panel whose color reads the selected sticker layer's tintColor and writes through
 * setStickerSolidColor; with no sticker selected it reads 0 and ignores writes.
 */
package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class ColorOptionStickerTintToolPanel @Keep constructor(stateHandler: StateHandler) :
    ColorOptionStickerToolPanel(stateHandler) {

    override var color: Int
        get() = currentStickerLayerSettings?.tintColor ?: 0
        set(color) {
            currentStickerLayerSettings?.setStickerSolidColor(color)
        }
}
