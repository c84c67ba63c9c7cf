package ly.img.android.pesdk.backend.exif.modes

import android.os.Parcelable

/**
 * Which EXIF data of the source an exported image keeps.
 */
interface ExifMode : Parcelable
