/*
 * Stores the editor's input as a nullable Uri, and CREATOR rebuilds instances from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class LoadSettings : ImglySettings {

  var source: Uri? by ImglySettings.ValueImp<Uri?>(
      null,
      Uri::class.java,
      RevertStrategy.PRIMITIVE,
      false,
      arrayOf("LoadSettings.SOURCE"),
      null,
      null,
      null,
      null,
      null
  )

  constructor()

  protected constructor(parcel: Parcel) : super(parcel)

  /**
   * Always false, whatever source holds.
   */
  override fun hasNonDefaults(): Boolean {
    return false
  }

  companion object {

    fun compositionSource(width: Int, height: Int, framesPerSecond: Int): Uri {
      return Uri.parse("VESDK://composition_video?width=$width&height=$height&fps=$framesPerSecond")
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LoadSettings> = object : Parcelable.Creator<LoadSettings> {
      override fun createFromParcel(source: Parcel): LoadSettings = LoadSettings(source)
      override fun newArray(size: Int): Array<LoadSettings?> = arrayOfNulls(size)
    }
  }
}
