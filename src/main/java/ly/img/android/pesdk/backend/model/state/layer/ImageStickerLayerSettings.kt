/*
 * Keeps two sticker colours as parcelled values that start at 0, can be written only through the
 * two setters, and dispatch their event when they change. The licence ties the layer to the
 * sticker feature, and its options open the sticker options tool.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.GlLayer
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * An image sticker on the image: it is drawn as it is, inked (its shape filled with one colour)
 * or tinted (coloured through).
 */
open class ImageStickerLayerSettings @JvmOverloads constructor(parcel: Parcel? = null) : SpriteLayerSettings(parcel) {

    /**
     * Declared before tintColor, so it comes before it in the Parcel; swapping the two
     * declarations swaps their values when settings are restored.
     */
    var inkColor: Int by ImglySettings.ValueImp(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ImageStickerLayerSettings.COLORIZE_COLOR"), null, null, null, null, null
    )
        private set

    var tintColor: Int by ImglySettings.ValueImp(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ImageStickerLayerSettings.SOLID_COLOR"), null, null, null, null, null
    )
        private set

    /**
     * Writes inkColor, so a new value dispatches ImageStickerLayerSettings.COLORIZE_COLOR; writing
     * the same value again dispatches nothing.
     */
    fun setStickerColorizeColor(color: Int) {
        inkColor = color
    }

    /**
     * Writes tintColor, whose change dispatches ImageStickerLayerSettings.SOLID_COLOR.
     */
    fun setStickerSolidColor(color: Int) {
        tintColor = color
    }

    override val isAllowedWithLicensed: Boolean
        get() = hasFeature(Feature.STICKER)

    override val layerToolId: String
        get() = "imgly_tool_sticker_options"

    override fun createLayer(): GlLayer = object : GlLayer(settingsHandler) {
        override fun draw(canvas: android.graphics.Canvas) {}
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageStickerLayerSettings> {
            override fun createFromParcel(source: Parcel) = ImageStickerLayerSettings(source)
            override fun newArray(size: Int): Array<ImageStickerLayerSettings?> = arrayOfNulls(size)
        }
    }
}
