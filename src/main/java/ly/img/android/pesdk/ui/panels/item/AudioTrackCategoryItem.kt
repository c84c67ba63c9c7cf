/*
 * A category entry holding its audio tracks. It writes the track list after the fields that
 * AbstractIdItem writes. CREATOR reads them back in the same order: the base fields through read,
 * then the list.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A category of the audio library with its pieces of music.
 */
class AudioTrackCategoryItem(id: String, name: String?, thumbnail: ImageSource?, override val items: List<AudioTrackItem>) :
    AbstractIdItem(id, 0, thumbnail, name) {

    constructor(id: String, name: String?, items: List<AudioTrackItem>) : this(id, name, null, items)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // The list must be read after the base fields; writeList stores each track together with
        // its class.
        dest.writeList(items)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioTrackCategoryItem> {
            // The title resource is dropped, because categories are always built with titleRes 0.
            override fun createFromParcel(source: Parcel) = read(source) { id, _, icon, name ->
                AudioTrackCategoryItem(id, name, icon, ArrayList<AudioTrackItem>().also {
                    @Suppress("DEPRECATION")
                    source.readList(it, AudioTrackItem::class.java.classLoader)
                })
            }
            override fun newArray(size: Int): Array<AudioTrackCategoryItem?> = arrayOfNulls(size)
        }
    }
}
