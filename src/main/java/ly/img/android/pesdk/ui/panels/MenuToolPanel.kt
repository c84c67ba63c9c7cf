package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.all.R
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * The main menu: the tools of [UiConfigMainMenu], each opening its tool, and the quick options.
 */
open class MenuToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    override val layoutResource: Int
        get() = R.layout.imgly_panel_tool_menu

    override val isCancelable: Boolean
        get() = false

    private val quickOptionsAdapter = DataSourceListAdapter()

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        val config = stateHandler[UiConfigMainMenu::class]
        panelView.findViewById<HorizontalListView>(R.id.optionList).setAdapter(DataSourceListAdapter().apply {
            setData(config.toolList)
            setOnItemClickListener { stateHandler[UiStateMenu::class].openMainTool((it as ToolItem).id) }
        })
        quickOptionsAdapter.setData(config.quickOptionsList)
        panelView.findViewById<HorizontalListView>(R.id.quickOptionList).setAdapter(quickOptionsAdapter)
        onVideoPlayStateChanged()
    }

    /**
     * Shows the play and pause option as selected while the video plays.
     */
    open fun onVideoPlayStateChanged() {
        quickOptionsAdapter.selection = stateHandler[UiConfigMainMenu::class].quickOptionsList
            .firstOrNull { it is ToggleOption && it.id == PLAY_PAUSE_OPTION_ID }
            ?.takeIf { stateHandler[VideoState::class].isPlaying }
    }

    companion object {
        const val TOOL_ID = "imgly_tool_mainmenu"
        private const val PLAY_PAUSE_OPTION_ID = 2
    }
}
