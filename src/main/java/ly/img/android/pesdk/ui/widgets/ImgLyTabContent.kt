/*
 * Defines the list item that names a tab. Equality and hash depend only on the name, so a title
 * rebuilt from the same description matches an existing one.
 */
package ly.img.android.pesdk.ui.widgets

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.panels.item.AbstractItem

class ImgLyTabContent {
    class TitleDataSource(name: String) : AbstractItem(name) {
        override fun isSelectable(): Boolean = true
        override val layout: Int
            get() = R.layout.imgly_widget_actionbar_tab

        override fun equals(other: Any?): Boolean {
            // Anything that is not a TitleDataSource, including null, is compared as a null name.
            // It is therefore equal only when this name is null too.
            return name == other.let { if (it is TitleDataSource) it else null }?.name
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        override fun hashCode(): Int {
            return name?.hashCode() ?: 0
        }

        companion object CREATOR : Parcelable.Creator<TitleDataSource> {
            override fun createFromParcel(parcel: Parcel): TitleDataSource {
                // A missing string is read back as empty, the same title a page gets when it has
                // no content description.
                return TitleDataSource(parcel.readString() ?: "")
            }

            override fun newArray(size: Int): Array<TitleDataSource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
