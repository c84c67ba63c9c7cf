package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.R

/**
 * A tool of the main menu; its id names the tool panel that it opens.
 */
class ToolItem(id: String, titleRes: Int, icon: ImageSource?) : AbstractIdItem(id, titleRes, icon) {


    override val layout: Int
        get() = R.layout.imgly_list_item_tool

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ToolItem> {
            override fun createFromParcel(source: Parcel) = read(source) { id, titleRes, icon, _ -> ToolItem(id, titleRes, icon) }

            override fun newArray(size: Int): Array<ToolItem?> = arrayOfNulls(size)
        }
    }
}
