package ly.img.android.pesdk.ui.panels.item

import android.os.Parcelable
import ly.img.android.pesdk.ui.R

/**
 * A gap that takes the free width of a list, so that the options around it keep to its ends.
 */
class SpaceFillItem(id: Int) : SpaceItem(id) {

    override val layout: Int
        get() = R.layout.imgly_list_item_space_fill

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpaceFillItem> = Creator({ id, _, _ -> SpaceFillItem(id) }) { arrayOfNulls(it) }
    }
}
