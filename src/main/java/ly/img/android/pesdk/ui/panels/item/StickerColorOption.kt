package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable

/**
 * A colour option of the sticker tool, showing the colour that the sticker has now.
 */
class StickerColorOption(id: Int, var color: Int) : StickerOption(id) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(color)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StickerColorOption> {
            override fun createFromParcel(source: Parcel) = StickerColorOption(source.readInt(), source.readInt())
            override fun newArray(size: Int): Array<StickerColorOption?> = arrayOfNulls(size)
        }
    }
}
