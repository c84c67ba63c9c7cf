/*
 * Base for list entries found by a string id. Equality and hash use only the class and the id, so
 * two entries of one class with the same id are equal whatever their title, icon or name.
 * writeToParcel writes the id, title resource, icon resource id, icon uri and name, in that order.
 * read takes them back in the same order and hands them to a factory from the subclass's CREATOR.
 */
package ly.img.android.pesdk.ui.panels.item

import android.net.Uri
import android.os.Parcel
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * An entry found by its string id.
 */
abstract class AbstractIdItem @JvmOverloads constructor(
    val id: String,
    titleRes: Int = 0,
    icon: ImageSource? = null,
    name: String? = null
) : AbstractItem(name, titleRes, icon) {

    fun getThumbnailSource() = icon

    /**
     * The entries of a category, empty for any other entry.
     */
    open val items: List<AbstractIdItem>
        get() = emptyList()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(titleRes)
        // A resource id of 0 means the icon has no resource; read then builds the icon from the
        // uri instead.
        dest.writeInt(icon?.resourceId ?: 0)
        dest.writeParcelable(icon?.uri, flags)
        dest.writeString(name)
    }

    override fun equals(other: Any?) = other != null && other.javaClass == javaClass && (other as AbstractIdItem).id == id

    override fun hashCode() = id.hashCode()

    companion object {
        /**
         * Makes an entry of what [writeToParcel] wrote: id, title, icon and name.
         */
        @JvmStatic
        fun <T> read(parcel: Parcel, create: (id: String, titleRes: Int, icon: ImageSource?, name: String?) -> T): T {
            val id = parcel.readString()!!
            val titleRes = parcel.readInt()
            val resourceId = parcel.readInt()
            val uri = parcel.readParcelable<Uri>(Uri::class.java.classLoader)
            // The name is read last, inside the call, which keeps the order that writeToParcel
            // used.
            return create(id, titleRes, if (resourceId != 0) ImageSource.create(resourceId) else ImageSource.create(uri), parcel.readString())
        }
    }
}
