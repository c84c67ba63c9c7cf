package ly.img.android.pesdk.backend.model.config

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * An image sticker, with the ways that it can be coloured.
 */
class ImageStickerAsset @JvmOverloads constructor(
    id: String,
    val imageSource: ImageSource,
    val optionMode: OPTION_MODE = OPTION_MODE.NO_OPTIONS
) : AbsAsset(id) {

    /**
     * The colour options of a sticker; solid and tint colour it through, colorized and ink fill its
     * shape with one colour.
     */
    enum class OPTION_MODE { NO_OPTIONS, SOLID_STICKER, TINT_STICKER, COLORIZED_STICKER, INK_STICKER, ADJUSTMENT_OPTIONS }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(imageSource.resourceId)
        dest.writeParcelable(imageSource.uri, flags)
        dest.writeInt(optionMode.ordinal)
    }

    companion object {
        /**
         * The options of the stickers that the user adds.
         */
        @JvmField
        var PERSONAL_STICKER_OPTION_MODE = OPTION_MODE.ADJUSTMENT_OPTIONS

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageStickerAsset> {
            override fun createFromParcel(source: Parcel): ImageStickerAsset {
                val id = source.readString()!!
                val resourceId = source.readInt()
                val uri = source.readParcelable<Uri>(Uri::class.java.classLoader)
                val image = if (resourceId != 0) ImageSource.create(resourceId) else ImageSource.create(uri!!)
                return ImageStickerAsset(id, image, OPTION_MODE.values()[source.readInt()])
            }

            override fun newArray(size: Int): Array<ImageStickerAsset?> = arrayOfNulls(size)
        }
    }
}
