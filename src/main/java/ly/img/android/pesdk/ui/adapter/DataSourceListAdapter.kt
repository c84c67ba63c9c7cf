package ly.img.android.pesdk.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the entries of a data source list, each in its own layout, and reports a click on one;
 * a selectable entry becomes the selection.
 */
open class DataSourceListAdapter : RecyclerView.Adapter<DataSourceListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private var data: List<DataSourceInterface> = emptyList()
    private var onItemClick: ((DataSourceInterface) -> Unit)? = null

    var selection: DataSourceInterface? = null
        set(value) {
            val previous = field
            field = value
            previous?.let { notifyItemChanged(getPosition(it)) }
            value?.let { notifyItemChanged(getPosition(it)) }
        }

    @Suppress("NotifyDataSetChanged")
    fun setData(data: List<DataSourceInterface>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (DataSourceInterface) -> Unit) {
        onItemClick = listener
    }

    fun getPosition(entity: DataSourceInterface) = data.indexOf(entity)

    /**
     * Whether the entry shows as selected: here, when it is the selection.
     */
    open fun isSelected(entity: DataSourceInterface) = entity == selection

    fun getItem(position: Int) = data[position]

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = data[position].layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = data[position]
        entity.bindView(holder.itemView, isSelected(entity))
        holder.itemView.setOnClickListener {
            if (entity.isSelectable()) selection = entity
            onItemClick?.invoke(entity)
        }
    }
}
