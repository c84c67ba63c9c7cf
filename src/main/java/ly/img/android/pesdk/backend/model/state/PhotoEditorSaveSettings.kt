/*
 * Extends SaveSettings with photo-export options, the EXIF mode and the JPEG quality, each held in
 * an ImglySettings.ValueImp delegate. @JvmOverloads adds a no-argument constructor that passes a
 * null Parcel to SaveSettings, and CREATOR restores instances from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.exif.modes.ExifMode
import ly.img.android.pesdk.backend.exif.modes.ExifModeCopyAll
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class PhotoEditorSaveSettings @JvmOverloads constructor(parcel: Parcel? = null) :
  SaveSettings(parcel) {

  /**
   * Defaults to a new ExifModeCopyAll; declared val, so this class gives it no setter.
   */
  val exifMode: ExifMode by ImglySettings.ValueImp<ExifMode>(
      ExifModeCopyAll(),
      ExifMode::class.java,
      RevertStrategy.NONE,
      true,
      arrayOf<String>(),
      null,
      null,
      null,
      null,
      null
  )

  /**
   * Defaults to 80.
   */
  var jpegQuality: Int by ImglySettings.ValueImp(
      80,
      Int::class.javaObjectType,
      RevertStrategy.NONE,
      true,
      arrayOf("AbstractSaveSettings.JPEG_QUALITY"),
      null,
      null,
      null,
      null,
      null
  )

  /**
   * Stores the enum's exportFormat value in the inherited exportFormat property.
   */
  fun setExportFormat(imageExportFormat: ImageExportFormat) {
    exportFormat = imageExportFormat.exportFormat
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<PhotoEditorSaveSettings> = object : Parcelable.Creator<PhotoEditorSaveSettings> {
      override fun createFromParcel(source: Parcel) = PhotoEditorSaveSettings(source)
      override fun newArray(size: Int): Array<PhotoEditorSaveSettings?> = arrayOfNulls(size)
    }
  }
}
