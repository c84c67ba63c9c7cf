package ly.img.android.pesdk.ui.adapter

import android.view.View

/**
 * An entry of a list: the layout it is shown in and how it fills that layout.
 */
interface DataSourceInterface {
    val layout: Int

    fun isSelectable(): Boolean

    fun bindView(view: View, selected: Boolean)
}
