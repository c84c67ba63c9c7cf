/*
 * Holds the adjustment tool's option list as a parcelable settings model. The list is read and
 * written through an ImglySettings.ValueImp delegate, and CREATOR rebuilds the model from a
 * Parcel. hasNonDefaults reports false whatever the list holds.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.panels.item.AdjustOption
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The adjustments that the adjustment tool offers, the reset first.
 */
open class UiConfigAdjustment @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * The default list holds thirteen AdjustOptions, each built from an id, a label string and an
     * icon. The list is shown in the order written, not in id order. Unlike the other settings
     * models shown, this field passes one string key, "UiConfigAdjustment.OPTION_LIST", where they
     * pass empty arrays.
     */
    var optionList: DataSourceArrayList<AdjustOption> by ImglySettings.ValueImp(
        DataSourceArrayList<AdjustOption>().apply {
            // To change the options, replace or edit this list. Because addAll keeps the given
            // order, the first entry here is the first one offered.
            addAll(listOf(
            AdjustOption(14, R.string.pesdk_adjustments_button_reset, ImageSource.create(R.drawable.imgly_icon_reset)),
            AdjustOption(7, R.string.pesdk_adjustments_button_brightnessTool, ImageSource.create(R.drawable.imgly_icon_option_brightness)),
            AdjustOption(5, R.string.pesdk_adjustments_button_contrastTool, ImageSource.create(R.drawable.imgly_icon_option_contrast)),
            AdjustOption(6, R.string.pesdk_adjustments_button_saturationTool, ImageSource.create(R.drawable.imgly_icon_option_saturation)),
            AdjustOption(4, R.string.pesdk_adjustments_button_clarityTool, ImageSource.create(R.drawable.imgly_icon_option_clarity)),
            AdjustOption(11, R.string.pesdk_adjustments_button_shadowTool, ImageSource.create(R.drawable.imgly_icon_option_shadow)),
            AdjustOption(9, R.string.pesdk_adjustments_button_highlightTool, ImageSource.create(R.drawable.imgly_icon_option_highlight)),
            AdjustOption(10, R.string.pesdk_adjustments_button_exposureTool, ImageSource.create(R.drawable.imgly_icon_option_exposure)),
            AdjustOption(3, R.string.pesdk_adjustments_button_gammaTool, ImageSource.create(R.drawable.imgly_icon_option_gamma)),
            AdjustOption(12, R.string.pesdk_adjustments_button_blacksTool, ImageSource.create(R.drawable.imgly_icon_option_blacks)),
            AdjustOption(13, R.string.pesdk_adjustments_button_whitesTool, ImageSource.create(R.drawable.imgly_icon_option_whites)),
            AdjustOption(8, R.string.pesdk_adjustments_button_temperatureTool, ImageSource.create(R.drawable.imgly_icon_option_tempature)),
            AdjustOption(15, R.string.pesdk_adjustments_button_sharpnessTool, ImageSource.create(R.drawable.imgly_icon_option_sharpness))
            ))
        },
        DataSourceArrayList::class.java, RevertStrategy.NONE, false, arrayOf("UiConfigAdjustment.OPTION_LIST"), null, null, null, null, null
    )

    /**
     * Returns false regardless of the option list's contents.
     */
    override fun hasNonDefaults() = false

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigAdjustment> {
            // Passes the parcel to the constructor; a fresh model instead uses the null default
            // that @JvmOverloads supplies.
            override fun createFromParcel(source: Parcel) = UiConfigAdjustment(source)
            override fun newArray(size: Int): Array<UiConfigAdjustment?> = arrayOfNulls(size)
        }
    }
}
