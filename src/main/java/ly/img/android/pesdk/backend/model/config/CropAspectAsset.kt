package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable

/**
 * A crop aspect, width to height; a free crop has no aspect.
 */
class CropAspectAsset(id: String, val width: Int, val height: Int) : AbsAsset(id) {

    val isFreeCrop: Boolean
        get() = width <= 0 || height <= 0

    val aspect: Double
        get() = if (isFreeCrop) 0.0 else width.toDouble() / height

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    companion object {
        @JvmField
        val FREE_CROP = CropAspectAsset("imgly_crop_free", 0, 0)

        @JvmField
        val CREATOR = object : Parcelable.Creator<CropAspectAsset> {
            override fun createFromParcel(source: Parcel) =
                CropAspectAsset(source.readString()!!, source.readInt(), source.readInt())

            override fun newArray(size: Int): Array<CropAspectAsset?> = arrayOfNulls(size)
        }
    }
}
