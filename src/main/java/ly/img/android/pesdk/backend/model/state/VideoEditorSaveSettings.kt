/*
 * Holds the settings for exporting a video, on top of what SaveSettings keeps: bit rate, bits per
 * pixel, export size, key frame spacing, fast trimming, orientation metadata and frame rate. Each
 * property is delegated to ImglySettings.ValueImp with a starting value and RevertStrategy.NONE.
 * The class is Parcelable, and CREATOR rebuilds an instance through the parcel constructor.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.constant.VideoExportFormat
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class VideoEditorSaveSettings : SaveSettings {

  /**
   * The JvmName annotations fix the names Java callers see for this getter and setter.
   */
  @get:JvmName("getBitRate")
  @set:JvmName("setBitRate")
  var bitRate: Int by ImglySettings.ValueImp(-1, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

  @get:JvmName("getBitsPerPixel")
  @set:JvmName("setBitsPerPixel")
  var bitsPerPixel: Float? by ImglySettings.ValueImp(null, Float::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

  /**
   * The starting value is TAKE_SOURCE_SIZE, which is ImageSize.ZERO.
   */
  @get:JvmName("getExportSize")
  @set:JvmName("setExportSize")
  var exportSize: ImageSize by ImglySettings.ValueImp(TAKE_SOURCE_SIZE, ImageSize::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

  @get:JvmName("getIFrameIntervalInSeconds")
  @set:JvmName("setIFrameIntervalInSeconds")
  var iFrameIntervalInSeconds: Int by ImglySettings.ValueImp(2, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

  @get:JvmName("getAllowFastTrim")
  @set:JvmName("setAllowFastTrim")
  var allowFastTrim: Boolean by ImglySettings.ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

  @get:JvmName("getAllowOrientationMatrixMetadata")
  @set:JvmName("setAllowOrientationMatrixMetadata")
  var allowOrientationMatrixMetadata: Boolean by ImglySettings.ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

  /**
   * Only the format's exportFormat field is kept, written into the exportFormat property inherited
   * from SaveSettings; the VideoExportFormat object itself is not stored.
   */
  fun setVideoExportFormat(exportFormat: VideoExportFormat) {
    this.exportFormat = exportFormat.exportFormat
  }

  /**
   * Declared val, so this class offers no setter for it.
   */
  val exportFrameRate: Int by ImglySettings.ValueImp(-1, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null)

  /**
   * With no argument the parcel is null; CREATOR passes a real parcel, and both cases go through
   * the SaveSettings constructor.
   */
  constructor(parcel: Parcel? = null) : super(parcel)

  companion object {
    @JvmField
    val TAKE_SOURCE_SIZE = ImageSize.ZERO

    @JvmField
    val CREATOR = object : Parcelable.Creator<VideoEditorSaveSettings> {
      override fun createFromParcel(source: Parcel): VideoEditorSaveSettings {
        return VideoEditorSaveSettings(source)
      }

      // Every slot of the returned array is null, at the size asked for.
      override fun newArray(size: Int): Array<VideoEditorSaveSettings?> {
        return arrayOfNulls(size)
      }
    }
  }
}
