/*
 * The pipette entry: a ColorItem with a ColorAsset of 0, whose parcel keeps only its title
 * resource.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.ColorAsset

/**
 * The entry that picks a colour from the image.
 */
class ColorPipetteItem(titleRes: Int) : ColorItem(null, ColorAsset(0), titleRes) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This replaces ColorItem's name and asset with the one int that CREATOR reads back.
        dest.writeInt(titleRes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorPipetteItem> {
            override fun createFromParcel(source: Parcel) = ColorPipetteItem(source.readInt())
            override fun newArray(size: Int): Array<ColorPipetteItem?> = arrayOfNulls(size)
        }
    }
}
