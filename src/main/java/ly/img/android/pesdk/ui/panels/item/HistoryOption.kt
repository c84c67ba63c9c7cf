/*
 * An undo or redo option. Its enabled flag is applied to the view on binding and kept in the
 * parcel, along with the id and icon resource.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * Undo or redo, enabled while there is a step to go.
 */
class HistoryOption(id: Int, iconRes: Int, var isEnabled: Boolean) : OptionItem(id, 0, ImageSource.create(iconRes)) {

    override fun bindView(view: View, selected: Boolean) {
        super.bindView(view, selected)
        view.isEnabled = isEnabled
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        // The order id, icon resource, flag matches the three reads in CREATOR, which follow the
        // constructor's parameter order.
        dest.writeInt(icon!!.resourceId)
        dest.writeInt(if (isEnabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HistoryOption> {
            override fun createFromParcel(source: Parcel) = HistoryOption(source.readInt(), source.readInt(), source.readInt() == 1)
            override fun newArray(size: Int): Array<HistoryOption?> = arrayOfNulls(size)
        }
    }
}
