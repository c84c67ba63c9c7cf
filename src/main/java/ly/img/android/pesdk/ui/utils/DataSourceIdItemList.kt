package ly.img.android.pesdk.ui.utils

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * A data source list whose entries are found by their id.
 */
class DataSourceIdItemList<T : AbstractIdItem> : DataSourceArrayList<T>() {

    fun findById(id: String?): T? = firstOrNull { it.id == id }

    /**
     * The entry of that id; with [recursive] also an entry inside a category of this list.
     */
    @Suppress("UNCHECKED_CAST")
    fun findById(id: String?, recursive: Boolean): T? =
        findById(id) ?: if (recursive) asSequence().flatMap { it.items.asSequence() }.firstOrNull { it.id == id } as T? else null

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DataSourceIdItemList<AbstractIdItem>> {
            override fun createFromParcel(source: Parcel) = DataSourceIdItemList<AbstractIdItem>().apply {
                source.readInt()
                @Suppress("DEPRECATION")
                source.readList(this, DataSourceIdItemList::class.java.classLoader)
            }

            override fun newArray(size: Int): Array<DataSourceIdItemList<AbstractIdItem>?> = arrayOfNulls(size)
        }
    }
}
