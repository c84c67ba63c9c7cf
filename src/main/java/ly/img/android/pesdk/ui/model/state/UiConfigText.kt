/*
 * Keeps two lists of colour entries as parcelable settings, one for the text and one for its
 * background. Both lists start from defaultColors, which puts the given colours ahead of four
 * fixed ones. CREATOR rebuilds an instance from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ColorItem

/**
 * The colours that the text tool offers for the text and for its background.
 */
open class UiConfigText @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * The default has six entries: white and black, then red, yellow, green and blue, each a
     * ColorItem with no name.
     */
    var textColorList: ArrayList<ColorItem> by ImglySettings.ValueImp(
        defaultColors(Color.WHITE, Color.BLACK), ArrayList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    /**
     * The default has seven entries: transparent first, then white, black and the same four fixed
     * colours.
     */
    var textBackgroundColorList: ArrayList<ColorItem> by ImglySettings.ValueImp(
        defaultColors(Color.TRANSPARENT, Color.WHITE, Color.BLACK), ArrayList::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    /**
     * Returns false whatever either list holds.
     */
    override fun hasNonDefaults() = false

    companion object {
        /**
         * The given colours followed by red, yellow, green and blue.
         */
        @JvmStatic
        fun defaultColors(vararg first: Int) =
            ArrayList((first.toList() + listOf(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE)).map { ColorItem(null, ColorAsset(it)) })

        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigText> {
            // The parcel goes to the constructor, which passes it on to ImglySettings.
            override fun createFromParcel(source: Parcel) = UiConfigText(source)
            override fun newArray(size: Int): Array<UiConfigText?> = arrayOfNulls(size)
        }
    }
}
