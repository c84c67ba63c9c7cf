/*
 * Configures the video composition tool: whether clips may be added, plus two quick option lists.
 * Each setting is a ValueImp-backed property with a default, and the model is restored from a
 * Parcel through CREATOR.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The composition tool of the video editor.
 */
open class UiConfigComposition @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Whether the user may add clips to the composition.
     */
    var allowAddVideoClips: Boolean by ImglySettings.ValueImp(
        true, Boolean::class.javaObjectType, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    /**
     * Starts empty; it is held separately from the list used in the trim view.
     */
    var quickOptionList: DataSourceArrayList<OptionItem> by ImglySettings.ValueImp(
        DataSourceArrayList(), DataSourceArrayList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    /**
     * Quick options for the trim view. This list is independent of quickOptionList, so each one
     * has to be filled on its own.
     */
    var quickOptionListTrimView: DataSourceArrayList<OptionItem> by ImglySettings.ValueImp(
        DataSourceArrayList(), DataSourceArrayList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    /**
     * A configuration, never an edit of the image.
     */
    override fun hasNonDefaults() = false

    /**
     * Required by Parcelable. createFromParcel feeds the parcel to the constructor, and newArray
     * yields nulls of the given size.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigComposition> {
            override fun createFromParcel(source: Parcel) = UiConfigComposition(source)
            override fun newArray(size: Int): Array<UiConfigComposition?> = arrayOfNulls(size)
        }
    }
}
