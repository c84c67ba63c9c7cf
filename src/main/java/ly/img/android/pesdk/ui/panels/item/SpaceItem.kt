package ly.img.android.pesdk.ui.panels.item

import android.os.Parcelable
import ly.img.android.pesdk.ui.R

/**
 * A gap between groups of options.
 */
open class SpaceItem @JvmOverloads constructor(id: Int = -1) : OptionItem(id) {

    override val layout: Int
        get() = R.layout.imgly_list_item_space

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpaceItem> = Creator({ id, _, _ -> SpaceItem(id) }) { arrayOfNulls(it) }

        /**
         * Replaces what [list] holds with the options of the groups, a SpaceItem between two groups;
         * null options and empty groups are left out. [id] is the id of the spaces.
         */
        @JvmStatic
        fun <T : OptionItem> fillListSpacedByGroups(id: Int, list: MutableList<in OptionItem>, groups: List<List<T?>>) {
            list.clear()
            groups.map { it.filterNotNull() }.filter { it.isNotEmpty() }.forEachIndexed { index, group ->
                if (index > 0) list.add(SpaceItem(id))
                list.addAll(group)
            }
        }

        @JvmStatic
        fun <T : OptionItem> fillListSpacedByGroups(list: MutableList<in OptionItem>, groups: List<List<T?>>) =
            fillListSpacedByGroups(-1, list, groups)
    }
}
