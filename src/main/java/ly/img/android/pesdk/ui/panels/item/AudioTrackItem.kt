package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A piece of music of the audio library, found by the id of its AudioTrackAsset.
 */
class AudioTrackItem (id: String, thumbnail: ImageSource?) : AbstractIdItem(id, 0, thumbnail) {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioTrackItem> {
            override fun createFromParcel(source: Parcel) = read(source) { id, _, icon, _ -> AudioTrackItem(id, icon) }
            override fun newArray(size: Int): Array<AudioTrackItem?> = arrayOfNulls(size)
        }
    }
}
