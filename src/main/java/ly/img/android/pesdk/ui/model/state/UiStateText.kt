package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * The colours that the text tool uses for the next text it adds.
 */
open class UiStateText : ImglyState() {
    var textColor = Color.WHITE

    var textBackgroundColor = Color.TRANSPARENT
        private set

    fun setTextBackgroundColor(color: Int) {
        textBackgroundColor = color
    }
}
