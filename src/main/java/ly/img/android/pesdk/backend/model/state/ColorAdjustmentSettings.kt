package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The adjustments of the image; 0 leaves each as it is, gamma 1 too.
 */
open class ColorAdjustmentSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    private fun value(default: Float, vararg events: String) = ImglySettings.ValueImp(
        default, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.PREVIEW_DIRTY", *events),
        null, null, null, null, null
    )

    var brightness: Float by value(0f)
    var contrast: Float by value(0f)
    var saturation: Float by value(0f)
    var exposure: Float by value(0f)
    var gamma: Float by value(1f)
    var shadows: Float by value(0f)
    var highlights: Float by value(0f)
    var blacks: Float by value(0f)
    var whites: Float by value(0f)
    var temperature: Float by value(0f)
    var clarity: Float by value(0f, "ColorAdjustmentSettings.CLARITY")
    var sharpness: Float by value(0f, "ColorAdjustmentSettings.SHARPNESS")

    override val isAllowedWithLicensed: Boolean
        get() = hasFeature(Feature.ADJUSTMENTS)

    /**
     * The brightness, contrast, saturation and exposure as a colour matrix, column by column.
     */
    fun colorMatrix(): FloatArray {
        val scale = (1f + contrast) * Math.pow(2.0, exposure.toDouble()).toFloat()
        val s = 1f + saturation
        val (r, g, b) = Triple(0.299f * (1 - s), 0.587f * (1 - s), 0.114f * (1 - s))
        return floatArrayOf(
            (r + s) * scale, r * scale, r * scale, 0f,
            g * scale, (g + s) * scale, g * scale, 0f,
            b * scale, b * scale, (b + s) * scale, 0f,
            0f, 0f, 0f, 1f
        )
    }

    /**
     * The offset added after the matrix: brightness, and the shift that keeps contrast centred.
     */
    fun colorOffset() = brightness + (1f - (1f + contrast)) * 0.5f

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorAdjustmentSettings> {
            override fun createFromParcel(source: Parcel) = ColorAdjustmentSettings(source)
            override fun newArray(size: Int): Array<ColorAdjustmentSettings?> = arrayOfNulls(size)
        }
    }
}
