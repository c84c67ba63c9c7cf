package ly.img.android.pesdk.ui.panels.item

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

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(titleRes)
        dest.writeInt(icon?.resourceId ?: 0)
        dest.writeString(name)
    }

    override fun equals(other: Any?) = other != null && other.javaClass == javaClass && (other as AbstractIdItem).id == id

    override fun hashCode() = id.hashCode()
}
