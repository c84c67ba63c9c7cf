/*
 * Base for tool options found by an int id. Two options are equal when their class and id match,
 * and the id is the hash. The parcel holds the id, title resource and icon resource id. The nested
 * Creator reads the three back and makes an icon only from a nonzero resource id, so an icon given
 * by uri is not restored.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * An option of a tool, found by its number.
 */
open class OptionItem @JvmOverloads constructor(
    val id: Int,
    titleRes: Int = 0,
    icon: ImageSource? = null
) : AbstractItem(null, titleRes, icon) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(titleRes)
        dest.writeInt(icon?.resourceId ?: 0)
    }

    override fun equals(other: Any?) = other != null && other.javaClass == javaClass && (other as OptionItem).id == id

    override fun hashCode() = id

    /**
     * Makes an option of [T] from what [OptionItem.writeToParcel] wrote.
     */
    protected class Creator<T : OptionItem>(private val create: (Int, Int, ImageSource?) -> T, private val array: (Int) -> Array<T?>) :
        Parcelable.Creator<T> {
        /**
         * Example: the ints 5, 0, 0 give option 5 with no title and no icon.
         */
        override fun createFromParcel(source: Parcel) =
            create(source.readInt(), source.readInt(), source.readInt().takeIf { it != 0 }?.let { ImageSource.create(it) })

        override fun newArray(size: Int) = array(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionItem> = Creator(::OptionItem) { arrayOfNulls(it) }
    }
}
