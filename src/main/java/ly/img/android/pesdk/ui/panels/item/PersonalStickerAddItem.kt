/*
 * The entry with the fixed id imgly_sticker_personal_add. Its CREATOR still reads the whole
 * AbstractIdItem record so the parcel moves past it, then discards the values.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * The entry that adds a sticker of the user's own.
 */
class PersonalStickerAddItem () : AbstractIdItem("imgly_sticker_personal_add") {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PersonalStickerAddItem> {
            override fun createFromParcel(source: Parcel) = PersonalStickerAddItem().also { read(source) { _, _, _, _ -> } }
            override fun newArray(size: Int): Array<PersonalStickerAddItem?> = arrayOfNulls(size)
        }
    }
}
