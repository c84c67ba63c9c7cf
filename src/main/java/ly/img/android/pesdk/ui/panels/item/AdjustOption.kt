package ly.img.android.pesdk.ui.panels.item

import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * An adjustment of the adjustment tool, such as brightness or contrast.
 */
class AdjustOption(id: Int, titleRes: Int, icon: ImageSource?) : OptionItem(id, titleRes, icon) {

    override fun isSelectable() = true

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdjustOption> = Creator(::AdjustOption) { arrayOfNulls(it) }
    }
}
