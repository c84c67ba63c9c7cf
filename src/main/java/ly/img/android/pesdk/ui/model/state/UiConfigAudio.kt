/*
 * Stores the audio tool's quick options and its music library categories as parcelable settings.
 * Both lists are read and written through ImglySettings.ValueImp delegates and start out empty.
 * CREATOR restores the model from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The audio tool: its quick options and the categories of its music library.
 */
open class UiConfigAudio @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Starts empty, so the audio tool shows no quick options until a list is set.
     */
    var quickOptionList: DataSourceArrayList<OptionItem> by ImglySettings.ValueImp(
        DataSourceArrayList(), DataSourceArrayList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    /**
     * Uses DataSourceIdItemList rather than DataSourceArrayList; it starts empty until categories
     * are assigned.
     */
    var audioTrackLists: DataSourceIdItemList<AbstractIdItem> by ImglySettings.ValueImp(
        DataSourceIdItemList(), DataSourceIdItemList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    /**
     * Always false, however the lists are filled.
     */
    override fun hasNonDefaults() = false

    companion object {
        /**
         * Needed for Parcelable; newArray returns an array of nulls with the requested size.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigAudio> {
            override fun createFromParcel(source: Parcel) = UiConfigAudio(source)
            override fun newArray(size: Int): Array<UiConfigAudio?> = arrayOfNulls(size)
        }
    }
}
