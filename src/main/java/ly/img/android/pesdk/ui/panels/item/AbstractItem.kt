package ly.img.android.pesdk.ui.panels.item

import android.os.Parcelable
import android.view.View
import android.widget.TextView
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceInterface
import ly.img.android.pesdk.ui.widgets.ImageSourceView

/**
 * An entry of the editor's lists with a name, given as text or as a string resource, and an icon.
 */
abstract class AbstractItem @JvmOverloads constructor(
    open val name: String?,
    val titleRes: Int = 0,
    val icon: ImageSource? = null
) : DataSourceInterface, Parcelable {

    override val layout: Int
        get() = R.layout.imgly_list_item_option

    override fun isSelectable() = false

    override fun bindView(view: View, selected: Boolean) {
        view.isSelected = selected
        view.findViewById<TextView>(R.id.label)?.let {
            it.text = if (titleRes != 0) it.context.getString(titleRes) else name
        }
        view.findViewById<ImageSourceView>(R.id.image)?.setImageSource(icon)
    }

    override fun describeContents() = 0
}
