package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A frame of the frame tool's list, found by the id of its frame asset.
 */
class FrameItem @JvmOverloads constructor(id: String, titleRes: Int = 0, icon: ImageSource? = null, name: String? = null) :
    AbstractIdItem(id, titleRes, icon, name) {


    override fun isSelectable() = true

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FrameItem> {
            override fun createFromParcel(source: Parcel) = read(source) { id, titleRes, icon, name -> FrameItem(id, titleRes, icon, name) }

            override fun newArray(size: Int): Array<FrameItem?> = arrayOfNulls(size)
        }
    }
}
