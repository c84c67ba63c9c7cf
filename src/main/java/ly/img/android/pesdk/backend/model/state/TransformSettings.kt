/*
 * Holds the crop aspect as one parcelled, history-tracked value and ties the model to the
 * transform feature of the licence; a change of the aspect dispatches TransformSettings.ASPECT to
 * the registered handlers.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The crop of the image, with the aspect that it keeps.
 */
open class TransformSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Starts at free crop; as the only ValueImp declared here, it is the one value this class adds
     * to the Parcel and to the check of hasNonDefaults.
     */
    var aspectConfig: CropAspectAsset by ImglySettings.ValueImp(
        CropAspectAsset.FREE_CROP, CropAspectAsset::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.ASPECT"), null, null, null, null, null
    )

    override val isAllowedWithLicensed: Boolean
        get() = hasFeature(Feature.TRANSFORM)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransformSettings> {
            override fun createFromParcel(source: Parcel) = TransformSettings(source)
            override fun newArray(size: Int): Array<TransformSettings?> = arrayOfNulls(size)
        }
    }
}
