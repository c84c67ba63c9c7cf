package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceInterface
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * A tool that shows a list of colours, marking the one that is [color]; choosing one sets it.
 */
abstract class ColorOptionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    override val layoutResource: Int
        get() = R.layout.imgly_panel_tool_color

    abstract var color: Int

    abstract val colorList: ArrayList<ColorItem>

    override fun onAttached(context: Context?, panelView: View) {
        super.onAttached(context, panelView)
        panelView.findViewById<HorizontalListView>(R.id.colorList).setAdapter(object : DataSourceListAdapter() {
            // Read when the list binds, once the subclass has set its layer.
            override fun isSelected(entity: DataSourceInterface) = entity is ColorItem && entity.color == color
        }.apply {
            setData(colorList)
            setOnItemClickListener {
                color = (it as ColorItem).color
                notifyDataSetChanged()
            }
        })
    }
}
