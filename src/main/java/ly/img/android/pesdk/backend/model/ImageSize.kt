package ly.img.android.pesdk.backend.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A width and height in pixels.
 */
data class ImageSize(val width: Int, val height: Int) : Parcelable {

    val isZero: Boolean
        get() = width == 0 || height == 0

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(width)
        dest.writeInt(height)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val ZERO = ImageSize(0, 0)

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSize> {
            override fun createFromParcel(source: Parcel) = ImageSize(source)
            override fun newArray(size: Int): Array<ImageSize?> = arrayOfNulls(size)
        }
    }
}
