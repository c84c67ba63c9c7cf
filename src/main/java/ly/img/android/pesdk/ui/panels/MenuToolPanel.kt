/*
 * Builds the main menu panel: a list of tools from UiConfigMainMenu, a list of quick options and a
 * save button. Tapping a tool asks UiStateMenu to open it by id. The save button calls
 * notifyAcceptClicked, which reports a save while the main menu is the current tool. Quick options
 * play or pause the video and toggle muting. Their selected look is read from VideoState each time
 * the adapter rebinds. onVideoPlayStateChanged triggers that rebind after a mute toggle and,
 * through the event accessor, on video start and stop.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.DataSourceInterface
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.all.R
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * The main menu: the tools of [UiConfigMainMenu], each opening its tool, the quick options and the save control.
 */
open class MenuToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    override val layoutResource: Int
        get() = R.layout.imgly_panel_tool_menu

    override val isCancelable: Boolean
        get() = false

    /**
     * The getter looks VideoState up on each access instead of keeping a reference.
     */
    private val videoState: VideoState
        get() = stateHandler[VideoState::class]

    /**
     * Shows the play and pause option as selected while the video plays, the mute option while
     * the preview's sound is off.
     */
    private val quickOptionsAdapter = object : DataSourceListAdapter() {
        // Example: while the video plays with sound on, only the option with id 2 is selected;
        // once muted, the option with id 3 is selected as well.
        override fun isSelected(entity: DataSourceInterface) = entity is ToggleOption &&
            (entity.id == PLAY_PAUSE_OPTION_ID && videoState.isPlaying || entity.id == MUTE_OPTION_ID && videoState.isMuted)
    }

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        val config = stateHandler[UiConfigMainMenu::class]
        panelView.findViewById<HorizontalListView>(R.id.optionList).setAdapter(DataSourceListAdapter().apply {
            setData(config.toolList)
            // The cast expects every tool entry to be a ToolItem; any other type throws
            // ClassCastException on click.
            setOnItemClickListener { stateHandler[UiStateMenu::class].openMainTool((it as ToolItem).id) }
        })
        quickOptionsAdapter.setData(config.quickOptionsList)
        quickOptionsAdapter.setOnItemClickListener {
            // The as? cast turns an entry that is not a ToggleOption into null, which matches
            // neither id, so such a click does nothing.
            when ((it as? ToggleOption)?.id) {
                // This branch does not refresh the adapter itself; the panel's VIDEO_START and
                // VIDEO_STOP handlers call onVideoPlayStateChanged.
                PLAY_PAUSE_OPTION_ID -> if (videoState.isPlaying) videoState.stopVideo() else videoState.startVideo()
                MUTE_OPTION_ID -> {
                    videoState.isMuted = !videoState.isMuted
                    // The refresh happens here because this panel's event set has no muting event.
                    onVideoPlayStateChanged()
                }
            }
        }
        panelView.findViewById<HorizontalListView>(R.id.quickOptionList).setAdapter(quickOptionsAdapter)
        // This uses the R of the ui package, not the ui.all R imported above.
        panelView.findViewById<View>(ly.img.android.pesdk.ui.R.id.saveButton).setOnClickListener {
            stateHandler[UiStateMenu::class].notifyAcceptClicked()
        }
        // Sets the first selected look, because event registration happens only after onAttached.
        onVideoPlayStateChanged()
    }

    /**
     * Shows the play and pause and the mute option as they are now.
     */
    @Suppress("NotifyDataSetChanged")
    open fun onVideoPlayStateChanged() {
        quickOptionsAdapter.notifyDataSetChanged()
    }

    companion object {
        const val TOOL_ID = "imgly_tool_mainmenu"
        /**
         * These ids are compared with ToggleOption.id in the quick options.
         */
        private const val PLAY_PAUSE_OPTION_ID = 2
        private const val MUTE_OPTION_ID = 3
    }
}
