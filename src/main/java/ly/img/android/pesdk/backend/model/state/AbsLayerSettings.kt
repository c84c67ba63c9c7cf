package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import ly.img.android.pesdk.backend.layer.GlLayer
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Settings of one layer of the image, which makes the layer that draws it.
 */
abstract class AbsLayerSettings : ImglySettings {

    constructor() : super()

    constructor(parcel: Parcel?) : super(parcel)

    abstract fun createLayer(): GlLayer

    /**
     * The canvas mode that the editor switches to while this layer is edited, null for none.
     */
    open fun layerCanvasMode(): Int? = null

    /**
     * The tool that edits this layer.
     */
    abstract val layerToolId: String

    /**
     * A singleton layer exists at most once in the layer list.
     */
    open fun isSingleton(): Boolean = false

    /**
     * How much the image is scaled down while this layer is edited.
     */
    open fun getScaleDownFactor(): Float = 1f
}
