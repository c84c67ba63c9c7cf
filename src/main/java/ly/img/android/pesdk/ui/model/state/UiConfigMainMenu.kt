/*
 * Configures the editor's main menu: an optional initial tool, the tool list and the quick-option
 * bar, each an ImglySettings-delegated property. The defaults are built for every product, and
 * onCreate then adapts them. Unless the product is VESDK, it blanks the quick options with ids 3
 * and 2. Only when no tools were set does it fill toolList from the enabled features.
 * hasNonDefaults always reports false, and CREATOR rebuilds instances from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.all.R
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

open class UiConfigMainMenu(parcel: Parcel? = null) : ImglySettings(parcel), Parcelable {

    /**
     * Private and null by default; it is read through initialTool.
     */
    private var initialToolValue: String? by ImglySettings.ValueImp(
        null,
        String::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Starts empty; onCreate fills it only if it is still empty, so a list supplied beforehand is
     * kept unchanged.
     */
    var toolList: DataSourceIdItemList<ToolItem> by ImglySettings.ValueImp(
        DataSourceIdItemList<ToolItem>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    var quickOptionsList: DataSourceArrayList<OptionItem> by ImglySettings.ValueImp(
        DataSourceArrayList<OptionItem>().apply {
            // Three groups go to SpaceItem.fillListSpacedByGroups, which fills this list: toggle
            // 3, toggle 2, and the undo and redo pair as one group.
            SpaceItem.fillListSpacedByGroups(
                list = this,
                groups = listOf(
                    listOf(ToggleOption(3, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_mute_unmute))),
                    listOf(ToggleOption(2, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_play_pause_option))),
                    listOf(HistoryOption(0, R.drawable.imgly_icon_undo, false), HistoryOption(1, R.drawable.imgly_icon_redo, false))
                )
            )
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    val initialTool: String?
        get() = initialToolValue

    override fun onCreate() {
        super.onCreate()
        // Outside VESDK, the toggles with ids 3 and 2 become plain SpaceItems; replacing them
        // instead of removing them keeps the size fixed, so every index up to the size read at
        // loop start stays valid.
        if (product != IMGLYProduct.VESDK) {
            // remove unsupported options
            for (i in 0 until quickOptionsList.size) {
                val o = quickOptionsList[i]
                if (o.id == 3 || o.id == 2) {
                    quickOptionsList[i] = SpaceItem()
                }
            }
        }
        // Tools are generated only for an empty list and are appended in the fixed order below,
        // each gated by hasFeature.
        if (toolList.size == 0) {
            if (product == IMGLYProduct.VESDK) {
                // Composition and trim exclude each other: trim is added only when composition is
                // absent. A VESDK with COMPOSITION, TRIM and AUDIO gets composition, then audio,
                // then the shared tools.
                if (hasFeature(Feature.COMPOSITION)) {
                    toolList.add(ToolItem(
                        "imgly_tool_composition",
                        R.string.vesdk_video_composition_title_name,
                        ImageSource.create(R.drawable.imgly_icon_tool_video_composition)
                    ))
                } else {
                    if (hasFeature(Feature.TRIM)) {
                        toolList.add(ToolItem("imgly_tool_trim", R.string.vesdk_video_trim_title_name, ImageSource.create(R.drawable.imgly_icon_tool_trim)))
                    }
                }
                // Audio is checked independently of the choice between composition and trim.
                if (hasFeature(Feature.AUDIO)) {
                    toolList.add(ToolItem("imgly_tool_audio_overlay_options", R.string.vesdk_audio_composition_title_name, ImageSource.create(R.drawable.imgly_icon_tool_audio)))
                }
            }

            // The shared tools follow for every product; only transform takes its id from
            // TRANSFORM_TOOL_ID.
            if (hasFeature(Feature.TRANSFORM)) toolList.add(ToolItem(TRANSFORM_TOOL_ID, R.string.pesdk_transform_title_name, ImageSource.create(R.drawable.imgly_icon_tool_transform)))
            if (hasFeature(Feature.FILTER)) toolList.add(ToolItem("imgly_tool_filter", R.string.pesdk_filter_title_name, ImageSource.create(R.drawable.imgly_icon_tool_filters)))
            if (hasFeature(Feature.ADJUSTMENTS)) toolList.add(ToolItem("imgly_tool_adjustment", R.string.pesdk_adjustments_title_name, ImageSource.create(R.drawable.imgly_icon_tool_adjust)))
            if (hasFeature(Feature.FOCUS)) toolList.add(ToolItem("imgly_tool_focus", R.string.pesdk_focus_title_name, ImageSource.create(R.drawable.imgly_icon_tool_focus)))
            if (hasFeature(Feature.STICKER)) toolList.add(ToolItem("imgly_tool_sticker_selection", R.string.pesdk_sticker_title_name, ImageSource.create(R.drawable.imgly_icon_tool_sticker)))
            if (hasFeature(Feature.TEXT)) toolList.add(ToolItem("imgly_tool_text", R.string.pesdk_text_title_name, ImageSource.create(R.drawable.imgly_icon_tool_text)))
            if (hasFeature(Feature.TEXT_DESIGN)) toolList.add(ToolItem("imgly_tool_text_design", R.string.pesdk_textDesign_title_name, ImageSource.create(R.drawable.imgly_icon_tool_text_design)))
            if (hasFeature(Feature.OVERLAY)) toolList.add(ToolItem("imgly_tool_overlay", R.string.pesdk_overlay_title_name, ImageSource.create(R.drawable.imgly_icon_tool_overlay)))
            if (hasFeature(Feature.FRAME)) toolList.add(ToolItem("imgly_tool_frame", R.string.pesdk_frame_title_name, ImageSource.create(R.drawable.imgly_icon_tool_frame)))
            if (hasFeature(Feature.BRUSH)) toolList.add(ToolItem("imgly_tool_brush", R.string.pesdk_brush_title_name, ImageSource.create(R.drawable.imgly_icon_tool_brush)))
        }
    }

    /**
     * Returns false whatever the lists hold.
     */
    override fun hasNonDefaults(): Boolean {
        return false
    }

    companion object {

        val TRANSFORM_TOOL_ID = "imgly_tool_transform"

        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<UiConfigMainMenu> = object : Parcelable.Creator<UiConfigMainMenu> {
            // Passes the parcel to the primary constructor and on to ImglySettings.
            override fun createFromParcel(source: Parcel): UiConfigMainMenu = UiConfigMainMenu(source)

            override fun newArray(size: Int): Array<UiConfigMainMenu?> = arrayOfNulls(size)
        }
    }
}
