package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.ColorMatrix
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.TextGlLayer
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.clamp

open class TextLayerSettings : SpriteLayerSettings {
    private var stickerRotationValue: Float by ImglySettings.ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    private var stickerXValue: Double by ImglySettings.ValueImp(0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    private var stickerYValue: Double by ImglySettings.ValueImp(0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    private var stickerTextSizeValue: Double by ImglySettings.ValueImp(0.05, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    private var stickerWidthValue: Double by ImglySettings.ValueImp(-1.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    private var horizontalMirrored: Boolean by ImglySettings.ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    private var stickerConfigValue: TextStickerConfig? by ImglySettings.ValueImp(null, TextStickerConfig::class.java, RevertStrategy.CLONE_REVERT, true, arrayOf("TextLayerSettings.CONFIG"), null, null, null, null, null)
    private var colorMatrixValue: ColorMatrix? by ImglySettings.ValueImp(null, null, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    private var tintColorValue: Int by ImglySettings.ValueImp(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    private var inkColorValue: Int by ImglySettings.ValueImp(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    private var hasInitialPosition: Boolean by ImglySettings.ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, false, arrayOf<String>(), null, null, null, null, null)
    private var inEditModeValue: Boolean = false

    @Keep
    constructor(stickerConfig: TextStickerConfig) : super() {
        // Sets the config at construction, so the stickerConfig getter's non-null assertion holds
        // for instances built this way.
        this.stickerConfig = stickerConfig
    }

    protected constructor(parcel: Parcel) : super(parcel)

    /**
     * Flip horizontal.
     *
     * @return The current instance for chaining.
     */
    open fun flipHorizontal(): TextLayerSettings {
        horizontalMirrored = !isHorizontalFlipped()
        dispatchEvent("TextLayerSettings.FLIP_HORIZONTAL")
        dispatchEvent("TextLayerSettings.PLACEMENT_INVALID")
        return this
    }

    /**
     * Flip vertical.
     *
     * @return The current instance for chaining.
     */
    open fun flipVertical(): TextLayerSettings {
        // A vertical flip is a horizontal flip rotated by 180 degrees
        stickerRotationValue = (stickerRotationValue + 180) % 360
        // Combined with the 180 degree turn above, toggling the mirror gives the vertical flip;
        // e.g. rotation 270 becomes 450 % 360 = 90. Kotlin's % keeps the sign, so -270 becomes -90
        // and the result stays within (-360, 360).
        horizontalMirrored = !isHorizontalFlipped()
        dispatchEvent("TextLayerSettings.FLIP_VERTICAL")
        dispatchEvent("TextLayerSettings.PLACEMENT_INVALID")
        return this
    }

    /**
     * The current color matrix of the [TextLayerSettings]
     *
     * @see ColorMatrix
     */
    open fun getColorMatrix(): ColorMatrix {
        // Creates an identity matrix on first access, so this getter never returns null.
        if (colorMatrixValue == null) {
            colorMatrixValue = ColorMatrix()
        }
        return colorMatrixValue!!
    }

    /**
     * The current text sticker configuration
     *
     * @see TextStickerConfig
     */
    var stickerConfig: TextStickerConfig
        get() = stickerConfigValue!!
        set(newValue) {
            stickerConfigValue = newValue
        }

    /**
     * The rotation in degrees of the current [TextLayerSettings]
     *
     * @see TextLayerSettings
     */
    open fun getStickerRotation(): Float {
        return stickerRotationValue
    }

    /**
     * The size of the current text layer
     * If the value is higher than [MAX_STICKER_SCALING] or lower than [MIN_STICKER_SCALING], it will be clamped to respective min / max
     *
     * @see TextLayerSettings
     */
    fun getStickerTextSize(): Double {
        // Clamps on read as well, because the bounds are mutable and may have changed since the
        // value was stored.
        return MathUtils.clamp(stickerTextSizeValue, MIN_STICKER_SCALING, MAX_STICKER_SCALING)
    }

    /**
     * The width of the current text sticker
     */
    var stickerWidth: Double
        get() = stickerWidthValue
        set(newValue) {
            // BOUNDING_BOX is dispatched before PLACEMENT_INVALID, the same order setPosition
            // uses.
            stickerWidthValue = newValue; dispatchEvent("TextLayerSettings.BOUNDING_BOX")
            dispatchEvent("TextLayerSettings.PLACEMENT_INVALID")
        }

    /**
     * The x position of the current text sticker
     */
    open fun getStickerX(): Double = stickerXValue

    /**
     * The y position of the current text sticker
     */
    open fun getStickerY(): Double = stickerYValue

    /**
     * True if the initial position has been set
     *
     * @see setPosition
     */
    open fun hasInitialPosition(): Boolean = hasInitialPosition

    /**
     * Final, so subclasses cannot widen access beyond the TEXT feature check.
     */
    final override val isAllowedWithLicensed: Boolean get() = hasFeature(Feature.TEXT)

    /**
     * Always reports non-defaults, whatever the current values are.
     */
    override fun hasNonDefaults(): Boolean = true

    override fun getScaleDownFactor(): Float = 1f

    override val layerToolId: String get() = "imgly_tool_text_options"

    override fun isSingleton(): Boolean = false

    /**
     * A boolean indicator whether or not the current text is horizontally flipped
     *
     * @see TextLayerSettings
     */
    open fun isHorizontalFlipped(): Boolean {
        return horizontalMirrored
    }

    override fun layerCanvasMode(): Int? = 12

    /**
     * Refresh the text sticker config
     * This will dispatch the "TextLayerSettings.CONFIG" event
     */
    open fun refreshConfig() {
        dispatchEvent("TextLayerSettings.CONFIG")
    }

    /**
     * Force a placement update to text.
     * This sets the position, rotation, text size and width of the current [TextLayerSettings]
     *
     * @see TextLayerSettings
     */
    open fun setPosition(x: Double, y: Double, rotation: Float, textSize: Double, width: Double): TextLayerSettings {
        // Set before any other field, and no path in this class clears it again.
        hasInitialPosition = true
        stickerXValue = x
        stickerYValue = y
        stickerRotationValue = rotation
        // Compares against the unclamped request, so TEXT_SIZE fires only when the requested size
        // differs from the stored one, even if clamping then yields the same stored value.
        if (stickerTextSizeValue != textSize) {
            stickerTextSizeValue = textSize.clamp(MIN_STICKER_SCALING, MAX_STICKER_SCALING)
            dispatchEvent("TextLayerSettings.TEXT_SIZE")
        }

        // Keeps the width proportional to the stored size when the requested size was clamped;
        // e.g. textSize 3.0 is stored as 1.5, so width 0.8 becomes 0.8 * (1.5 / 3.0) = 0.4. When
        // no clamping happens the ratio is 1.
        stickerWidthValue = width * (stickerTextSizeValue / textSize)
        dispatchEvent("TextLayerSettings.POSITION")
        dispatchEvent("TextLayerSettings.BOUNDING_BOX")
        dispatchEvent("TextLayerSettings.PLACEMENT_INVALID")
        return this
    }

    /**
     * Force a rotation placement update to text.
     * This will set the rotation of the current [TextLayerSettings]
     *
     * @see TextLayerSettings
     */
    open fun setStickerRotation(rotation: Float): TextLayerSettings {
        stickerRotationValue = rotation
        dispatchEvent("TextLayerSettings.POSITION")
        dispatchEvent("TextLayerSettings.PLACEMENT_INVALID")
        return this
    }

    /**
     * Throws if no settings handler is attached yet.
     */
    override fun createLayer(): TextGlLayer = TextGlLayer(settingsHandler!!, this)

    companion object {
        // These bounds are shared by every instance; changing them affects later reads and later
        // setPosition calls, not values already stored.
        @JvmField
        var MIN_STICKER_SCALING: Double = 0.01

        @JvmField
        var MAX_STICKER_SCALING: Double = 1.5

        @JvmField
        val CREATOR: Parcelable.Creator<TextLayerSettings> = object : Parcelable.Creator<TextLayerSettings> {
            override fun createFromParcel(source: Parcel): TextLayerSettings {
                // Restores an instance through the protected parcel constructor.
                return TextLayerSettings(source)
            }

            override fun newArray(size: Int): Array<TextLayerSettings?> {
                return arrayOfNulls(size)
            }
        }
    }

}
