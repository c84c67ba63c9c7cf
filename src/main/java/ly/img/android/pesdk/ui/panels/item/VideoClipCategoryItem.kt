/*
 * Parcelable video clip category whose parcel holds the base item's fields followed by the clip
 * list. The creator reads the list inside the read callback, after the base fields are back, so
 * both sides must keep this order.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A category of the video library with its clips.
 */
class VideoClipCategoryItem(id: String, name: String?, thumbnail: ImageSource?, override val items: List<VideoClipItem>) :
    AbstractIdItem(id, 0, thumbnail, name) {

    constructor(id: String, name: String?, items: List<VideoClipItem>) : this(id, name, null, items)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeList(items)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoClipCategoryItem> {
            // The title resource is not kept, because both constructors pass 0 for it.
            override fun createFromParcel(source: Parcel) = read(source) { id, _, icon, name ->
                VideoClipCategoryItem(id, name, icon, ArrayList<VideoClipItem>().also {
                    @Suppress("DEPRECATION")
                    source.readList(it, VideoClipItem::class.java.classLoader)
                })
            }
            override fun newArray(size: Int): Array<VideoClipCategoryItem?> = arrayOfNulls(size)
        }
    }
}
