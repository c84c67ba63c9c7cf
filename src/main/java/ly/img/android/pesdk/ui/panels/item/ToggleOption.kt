/*
 * Option that is switched on and off, so it reports itself as selectable; its creator rebuilds it
 * from id, title resource and icon.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * An option that is switched on and off.
 */
class ToggleOption(id: Int, titleRes: Int, icon: ImageSource?) : OptionItem(id, titleRes, icon) {

    override fun isSelectable() = true

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ToggleOption> = Creator(::ToggleOption) { arrayOfNulls(it) }
    }
}
