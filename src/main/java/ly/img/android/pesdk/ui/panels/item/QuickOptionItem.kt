package ly.img.android.pesdk.ui.panels.item

import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * An action on the selected element, shown above the tool.
 */
class QuickOptionItem(id: Int, titleRes: Int, icon: ImageSource?) : OptionItem(id, titleRes, icon) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuickOptionItem> = Creator(::QuickOptionItem) { arrayOfNulls(it) }
    }
}
