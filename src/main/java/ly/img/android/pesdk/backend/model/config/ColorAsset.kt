package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable

/**
 * A colour as ARGB.
 */
class ColorAsset(val color: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(color)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?) = other is ColorAsset && other.color == color

    override fun hashCode() = color

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorAsset> {
            override fun createFromParcel(source: Parcel) = ColorAsset(source.readInt())
            override fun newArray(size: Int): Array<ColorAsset?> = arrayOfNulls(size)
        }
    }
}
