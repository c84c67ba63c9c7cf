/*
 * Shows the adjustments of UiConfigAdjustment in a horizontal list while the adjustment tool is
 * open. onAttached binds one adapter to the optionList view and fills it. Afterwards, the event
 * accessor calls onOptionListChanged when the option list changes, and that refills the same
 * adapter.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * The adjustment tool: the adjustments of [UiConfigAdjustment] to choose from.
 */
open class AdjustmentToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    override val layoutResource: Int
        get() = R.layout.imgly_panel_tool_adjust

    /**
     * One adapter serves the whole life of the panel, so each refill reaches the list it is
     * already bound to.
     */
    private val optionAdapter = DataSourceListAdapter()

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        panelView.findViewById<HorizontalListView>(R.id.optionList).setAdapter(optionAdapter)
        // The first fill is needed here because attach registers the panel for events only after
        // onAttached returns.
        onOptionListChanged()
    }

    open fun onOptionListChanged() {
        optionAdapter.setData(stateHandler[UiConfigAdjustment::class].optionList)
    }

    companion object {
        /**
         * This is the key of this panel in UiStateMenu.TOOL_PANELS.
         */
        const val TOOL_ID = "imgly_tool_adjustment"
    }
}
