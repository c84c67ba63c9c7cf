/*
 * Keeps the style resource of the editor's theme as one parcelable settings value,
 * R.style.Theme_Imgly by default. CREATOR rebuilds an instance from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.R

/**
 * The theme that the editor's screen is styled with.
 */
open class UiConfigTheme @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Int::class.javaObjectType gives java.lang.Integer, where Int::class.java would give the
     * primitive int type.
     */
    var theme: Int by ImglySettings.ValueImp(
        R.style.Theme_Imgly, Int::class.javaObjectType, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    /**
     * A configuration, never an edit of the image.
     */
    override fun hasNonDefaults() = false

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigTheme> {
            // The parcel is handed through the constructor to ImglySettings.
            override fun createFromParcel(source: Parcel) = UiConfigTheme(source)
            override fun newArray(size: Int): Array<UiConfigTheme?> = arrayOfNulls(size)
        }
    }
}
