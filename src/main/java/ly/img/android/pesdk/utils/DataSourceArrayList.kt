/*
 * Parcelable array list whose overridden add, set, remove and clear calls relink every ListInfo
 * item to the items just before and after it. The parcel holds the fixed flag as an int and then
 * the items, and the creator reads them back in that order.
 */
package ly.img.android.pesdk.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * A list for the editor's data sources. Items that are [ListInfo] are linked to their neighbours
 * after every change. A [fixed] list is one whose order the user may not change.
 */
open class DataSourceArrayList<T>(val fixed: Boolean = false) : ArrayList<T>(), Parcelable {

    interface ListInfo<T> {
        fun setNextItem(nextItem: T?)
        fun setPrevItem(prevItem: T?)
        fun getNextItem(): T?
        fun getPrevItem(): T?
    }

    /**
     * Not fixed; addAll links the given items after adding them.
     */
    constructor(items: Collection<T>) : this(false) {
        addAll(items)
    }

    override fun add(element: T) = super.add(element).also { relink() }

    override fun add(index: Int, element: T) = super.add(index, element).also { relink() }

    override fun addAll(elements: Collection<T>) = super.addAll(elements).also { relink() }

    override fun set(index: Int, element: T): T = super.set(index, element).also { relink() }

    override fun removeAt(index: Int): T = super.removeAt(index).also { relink() }

    override fun remove(element: T) = super.remove(element).also { relink() }

    /**
     * The argument becomes a set, so each contains check is a hash lookup instead of a list scan.
     */
    override fun removeAll(elements: Collection<T>) = super.removeAll(elements.toSet()).also { relink() }

    override fun clear() = super.clear().also { relink() }

    @Suppress("UNCHECKED_CAST")
    private fun relink() {
        // For items A, B, C, B gets A as previous and C as next, while A has no previous and C has
        // no next. Items that are not ListInfo get no links but still count as neighbours.
        forEachIndexed { index, item ->
            (item as? ListInfo<T>)?.let {
                it.setPrevItem(getOrNull(index - 1))
                it.setNextItem(getOrNull(index + 1))
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (fixed) 1 else 0)
        dest.writeList(this)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DataSourceArrayList<Any?>> {
            override fun createFromParcel(source: Parcel) = DataSourceArrayList<Any?>(source.readInt() == 1).apply {
                @Suppress("DEPRECATION")
                source.readList(this, DataSourceArrayList::class.java.classLoader)
            }

            override fun newArray(size: Int): Array<DataSourceArrayList<Any?>?> = arrayOfNulls(size)
        }
    }
}
