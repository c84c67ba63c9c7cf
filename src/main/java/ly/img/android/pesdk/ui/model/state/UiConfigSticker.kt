/*
 * Configures the sticker tool: its colour choices, two option lists and the sticker categories.
 * Every field is delegated to ImglySettings.ValueImp with a default. CREATOR rebuilds the model
 * from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ColorItem

/**
 * The sticker tool: the colours that a sticker can be inked or tinted with.
 */
open class UiConfigSticker @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * The default comes from UiConfigText.defaultColors called with white and black. It is typed
     * as a plain ArrayList, unlike the DataSourceArrayList option lists.
     */
    var stickerColorList: ArrayList<ColorItem> by ImglySettings.ValueImp(
        UiConfigText.defaultColors(Color.WHITE, Color.BLACK), ArrayList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    var optionList: DataSourceArrayList<OptionItem> by ImglySettings.ValueImp(
        DataSourceArrayList(), DataSourceArrayList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    var quickOptionList: DataSourceArrayList<OptionItem> by ImglySettings.ValueImp(
        DataSourceArrayList(), DataSourceArrayList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    /**
     * Starts empty. It is the only field here that passes a string key,
     * "UiConfigSticker.STICKER_LISTS"; the others pass empty arrays.
     */
    var stickerLists: ArrayList<AbstractIdItem> by ImglySettings.ValueImp(
        ArrayList(), ArrayList::class.java, RevertStrategy.NONE, false, arrayOf("UiConfigSticker.STICKER_LISTS"), null, null, null, null, null
    )

    /**
     * Reports false whatever colours, options or sticker lists are set.
     */
    override fun hasNonDefaults() = false

    companion object {
        /**
         * Android reads CREATOR as a static field to restore the model; newArray fills the new
         * array with nulls.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigSticker> {
            override fun createFromParcel(source: Parcel) = UiConfigSticker(source)
            override fun newArray(size: Int): Array<UiConfigSticker?> = arrayOfNulls(size)
        }
    }
}
