package ly.img.android.sdk.config

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment
import ly.img.android.pesdk.ui.panels.item.AdjustOption

/**
 * Use this class to customize the adjustment options.
 *
 * @constructor Initializes a new `Adjustment` object with default values.
 *
 * @property items Contains the adjustments that should be displayed.
 * @property showResetButton Determines if the adjustment tool should contain a reset button.
 */
class Adjustment {
    /**
     * Contains the adjustments that should be displayed or set null to not override the default.
     */
    var items: Array<AdjustmentTool>? = null

    /**
     * Determines if the Adjustment OptionTool should contain a reset button.
     * Set to null or true to show the reset button or false to remove it. (Default is null)
     */
    var showResetButton: Boolean? = null

    /**
     * Applies this config on the settings list
     */
    fun applyOn(settingsList: SettingsList) {
        // Only NoClassDefFoundError is caught, so the whole config is skipped when the adjustment
        // UI module is absent.
        try {
            val optionList = settingsList.getSettingsModel<UiConfigAdjustment>().optionList


            // A non-null items array replaces the default option list. Null keeps the defaults,
            // and only the reset handling at the end applies.
            items?.let {
                // Cleared first, so the option order follows the items array exactly. Duplicate
                // entries in items produce duplicate options.
                optionList.clear()
                // Null counts as true here, so the reset button is shown unless it is explicitly
                // disabled.
                if (showResetButton != false) {
                    // The reset option always goes first. Its id 14 must stay in sync with the
                    // removeAll below.
                    optionList.add(AdjustOption(14, ly.img.android.sdk.R.string.pesdk_adjustments_button_reset, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_reset)))
                }

                for (item in it) {
                    // Used as an expression, this when must cover every AdjustmentTool constant,
                    // so adding a constant fails to compile until it gets a branch here.
                    val optionId: AdjustOption = when (item) {
                        AdjustmentTool.BLACKS -> AdjustOption(12, ly.img.android.sdk.R.string.pesdk_adjustments_button_blacksTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_blacks))
                        AdjustmentTool.BRIGHTNESS -> AdjustOption(7, ly.img.android.sdk.R.string.pesdk_adjustments_button_brightnessTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_brightness))
                        AdjustmentTool.CLARITY -> AdjustOption(4, ly.img.android.sdk.R.string.pesdk_adjustments_button_clarityTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_clarity))
                        AdjustmentTool.CONTRAST -> AdjustOption(5, ly.img.android.sdk.R.string.pesdk_adjustments_button_contrastTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_contrast))
                        AdjustmentTool.EXPOSURE -> AdjustOption(10, ly.img.android.sdk.R.string.pesdk_adjustments_button_exposureTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_exposure))
                        AdjustmentTool.GAMMA -> AdjustOption(3, ly.img.android.sdk.R.string.pesdk_adjustments_button_gammaTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_gamma))
                        AdjustmentTool.HIGHLIGHTS -> AdjustOption(9, ly.img.android.sdk.R.string.pesdk_adjustments_button_highlightTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_highlight))
                        AdjustmentTool.SATURATION -> AdjustOption(6, ly.img.android.sdk.R.string.pesdk_adjustments_button_saturationTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_saturation))
                        AdjustmentTool.SHADOWS -> AdjustOption(11, ly.img.android.sdk.R.string.pesdk_adjustments_button_shadowTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_shadow))
                        AdjustmentTool.SHARPNESS -> AdjustOption(15, ly.img.android.sdk.R.string.pesdk_adjustments_button_sharpnessTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_sharpness))
                        AdjustmentTool.TEMPERATURE -> AdjustOption(8, ly.img.android.sdk.R.string.pesdk_adjustments_button_temperatureTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_tempature))
                        AdjustmentTool.WHITES -> AdjustOption(13, ly.img.android.sdk.R.string.pesdk_adjustments_button_whitesTool, ImageSource.create(ly.img.android.pesdk.R.drawable.imgly_icon_option_whites))
                    }
                    optionList.add(optionId)
                }
            }
            // Defaults are kept in this case, so only the reset entry is dropped, matched by the
            // same id 14.
            if (items == null && showResetButton == false) {
                // remove the reset option
                optionList.removeAll { it.id == 14 }
            }
        } catch (e: NoClassDefFoundError) {
            // the adjustment UI module is not included
        }
    }
}
