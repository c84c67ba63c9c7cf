/*
 * A frame tool option whose CREATOR rebuilds it from the id, title and icon ints written by
 * OptionItem.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * An option of the frame tool.
 */
class FrameOption(id: Int, titleRes: Int, icon: ImageSource?) : OptionItem(id, titleRes, icon) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FrameOption> = Creator(::FrameOption) { arrayOfNulls(it) }
    }
}
