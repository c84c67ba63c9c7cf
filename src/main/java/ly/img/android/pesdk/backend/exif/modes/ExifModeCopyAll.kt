package ly.img.android.pesdk.backend.exif.modes

import android.os.Parcel
import android.os.Parcelable

/**
 * Keeps all EXIF data of the source.
 */
class ExifModeCopyAll() : ExifMode {

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents() = 0

    override fun equals(other: Any?) = other is ExifModeCopyAll

    override fun hashCode() = javaClass.hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExifModeCopyAll> {
            override fun createFromParcel(source: Parcel) = ExifModeCopyAll()
            override fun newArray(size: Int): Array<ExifModeCopyAll?> = arrayOfNulls(size)
        }
    }
}
