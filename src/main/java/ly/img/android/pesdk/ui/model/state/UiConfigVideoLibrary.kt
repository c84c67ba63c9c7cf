/*
 * Keeps the video library's categories of clips as one parcelable settings value. CREATOR rebuilds
 * an instance from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.VideoClipCategoryItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * The video library of the composition tool.
 */
open class UiConfigVideoLibrary @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * The default list is empty, so there are no categories until a list is set.
     */
    var videoClipLists: DataSourceIdItemList<VideoClipCategoryItem> by ImglySettings.ValueImp(
        DataSourceIdItemList(), DataSourceIdItemList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    /**
     * Returns false whatever the list holds.
     */
    override fun hasNonDefaults() = false

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigVideoLibrary> {
            // The parcel is handed through the constructor to ImglySettings.
            override fun createFromParcel(source: Parcel) = UiConfigVideoLibrary(source)
            override fun newArray(size: Int): Array<UiConfigVideoLibrary?> = arrayOfNulls(size)
        }
    }
}
