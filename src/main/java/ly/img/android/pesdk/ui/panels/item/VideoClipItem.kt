/*
 * Library clip that writes its video URI after the base item's fields; the creator reads the base
 * fields first and then the URI, so both sides keep that order.
 */
package ly.img.android.pesdk.ui.panels.item

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A clip of the video library that can be added to the composition.
 */
class VideoClipItem(id: String, val videoUri: Uri, thumbnail: ImageSource?) : AbstractIdItem(id, 0, thumbnail) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(videoUri, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoClipItem> {
            // The non-null assertion makes a parcel without a URI fail here rather than give a
            // clip with no video.
            override fun createFromParcel(source: Parcel) = read(source) { id, _, icon, _ -> VideoClipItem(id, source.readParcelable(Uri::class.java.classLoader)!!, icon) }
            override fun newArray(size: Int): Array<VideoClipItem?> = arrayOfNulls(size)
        }
    }
}
