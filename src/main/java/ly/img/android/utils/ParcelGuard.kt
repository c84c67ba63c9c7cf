package ly.img.android.utils

import android.os.Parcel

/**
 * Marks where an object starts in a Parcel, so that reading it back as another class, or from the
 * wrong position, fails at once instead of reading shifted values.
 */
object ParcelGuard {
    @JvmStatic
    fun startWriteOf(clazz: Class<*>, parcel: Parcel) {
        parcel.writeString(clazz.name)
    }

    @JvmStatic
    fun startReadOf(clazz: Class<*>, parcel: Parcel) {
        val written = parcel.readString()
        if (written != clazz.name) {
            throw IllegalStateException("Parcel holds $written where ${clazz.name} was expected")
        }
    }
}
