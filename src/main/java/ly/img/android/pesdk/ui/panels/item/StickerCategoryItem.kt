/*
 * Parcelable sticker category whose parcel holds the base item's fields and then the sticker list.
 * The creator's read callback gets the base fields back and reads the list inside it, after them,
 * so writeToParcel and createFromParcel must keep the same order.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A category of the sticker library with its stickers.
 */
class StickerCategoryItem(id: String, name: String?, thumbnail: ImageSource?, override val items: List<ImageStickerItem>) :
    AbstractIdItem(id, 0, thumbnail, name) {

    constructor(id: String, name: String?, items: List<ImageStickerItem>) : this(id, name, null, items)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeList(items)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StickerCategoryItem> {
            // The title resource is skipped, since both constructors pass 0 for it.
            override fun createFromParcel(source: Parcel) = read(source) { id, _, icon, name ->
                StickerCategoryItem(id, name, icon, ArrayList<ImageStickerItem>().also {
                    @Suppress("DEPRECATION")
                    source.readList(it, ImageStickerItem::class.java.classLoader)
                })
            }
            override fun newArray(size: Int): Array<StickerCategoryItem?> = arrayOfNulls(size)
        }
    }
}
