/*
 * Holds the frame tool's UI settings as ImglySettings-delegated properties: the frames to offer,
 * the option-panel entries and the quick-option bar, each with an inline default. The frameList
 * reference is read-only, and setFrameList refills it in place, while the two option lists can be
 * replaced outright. CREATOR rebuilds instances from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.frame.R
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.panels.item.FrameOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

open class UiConfigFrame(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Backing delegate for frameList; the getter hands out this same list, so callers change its
     * contents rather than swap the list.
     */
    private val frameListValue: DataSourceIdItemList<FrameItem> by ImglySettings.ValueImp(
        DataSourceIdItemList<FrameItem>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * This is the list of frame items.
     */
    val frameList: DataSourceIdItemList<FrameItem>
        get() = frameListValue

    /**
     * This is the list of options the user can chose for frames.
     */
    var optionList: DataSourceArrayList<OptionItem> by ImglySettings.ValueImp(
        DataSourceArrayList<OptionItem>().apply {
            // Default entries in list order are replace, width and opacity; their first arguments
            // (5, 3, 4) do not follow that order.
            add(FrameOption(5, R.string.pesdk_frame_button_replace,
                ImageSource.create(R.drawable.imgly_icon_replace)
            ))

            add(FrameOption(3, R.string.pesdk_frame_button_width,
                ImageSource.create(R.drawable.imgly_icon_option_align_resize)
            ))
            add(FrameOption(4, R.string.pesdk_frame_button_opacity,
                ImageSource.create(R.drawable.imgly_icon_option_opacity)
            ))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * This is the list of quick options the user can chose for frames.
     */
    var quickOptionsList: DataSourceArrayList<OptionItem> by ImglySettings.ValueImp(
        DataSourceArrayList<OptionItem>().apply {
            // The single bring-to-front toggle sits between two SpaceFillItem(1) entries.
            add(SpaceFillItem(1))
            add(ToggleOption(
                0, R.string.pesdk_frame_button_bringToFront,
                ImageSource.create(R.drawable.imgly_icon_to_front)
            ))
            add(SpaceFillItem(1))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Clears the list, then appends each given list in argument order: lists of 2 and 3 frames
     * give 5 entries, with the first list's entries ahead; with no arguments the list ends up
     * empty.
     */
    fun setFrameList(vararg frameLists: ArrayList<FrameItem>) {
        frameList.clear()
        for (list in frameLists) {
            frameList.addAll(list)
        }
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<UiConfigFrame> = object : Parcelable.Creator<UiConfigFrame> {
            // Passes the parcel to the primary constructor, which forwards it to ImglySettings.
            override fun createFromParcel(source: Parcel): UiConfigFrame = UiConfigFrame(source)

            override fun newArray(size: Int): Array<UiConfigFrame?> = arrayOfNulls(size)
        }
    }
}
