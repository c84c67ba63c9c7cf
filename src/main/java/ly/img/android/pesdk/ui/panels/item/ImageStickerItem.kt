/*
 * A selectable sticker entry. It uses the AbstractIdItem parcel format and keeps the name and icon
 * when read back; the title is dropped, since it is always 0.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A sticker of the sticker library, found by the id of its ImageStickerAsset.
 */
class ImageStickerItem (id: String, name: String?, thumbnail: ImageSource?) : AbstractIdItem(id, 0, thumbnail, name) {

    override fun isSelectable() = true

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageStickerItem> {
            override fun createFromParcel(source: Parcel) = read(source) { id, _, icon, name -> ImageStickerItem(id, name, icon) }
            override fun newArray(size: Int): Array<ImageStickerItem?> = arrayOfNulls(size)
        }
    }
}
