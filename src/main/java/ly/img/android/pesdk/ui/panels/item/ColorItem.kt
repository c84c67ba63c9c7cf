/*
 * A colour entry whose value comes from its ColorAsset. Equality and hash depend on the class and
 * the asset, not on the name or title. Only the name and the asset go into the parcel, so a title
 * resource does not survive the round trip.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.ui.R

/**
 * A colour to choose, shown as a swatch.
 */
open class ColorItem @JvmOverloads constructor(name: String?, val colorAsset: ColorAsset, titleRes: Int = 0) :
    AbstractItem(name, titleRes) {

    val color: Int
        get() = colorAsset.color

    override val layout: Int
        get() = R.layout.imgly_list_item_color

    override fun isSelectable() = true

    override fun bindView(view: View, selected: Boolean) {
        super.bindView(view, selected)
        // The swatch is drawn after the base binding sets the label and icon; a layout without
        // colorView shows no swatch.
        view.findViewById<View>(R.id.colorView)?.setBackgroundColor(color)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeParcelable(colorAsset, flags)
    }

    override fun equals(other: Any?) = other is ColorItem && other.javaClass == javaClass && other.colorAsset == colorAsset

    override fun hashCode() = colorAsset.hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorItem> {
            // The asset must be present in the parcel; a null one throws at !!.
            override fun createFromParcel(source: Parcel) =
                ColorItem(source.readString(), source.readParcelable(ColorAsset::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<ColorItem?> = arrayOfNulls(size)
        }
    }
}
