package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The layers on the image, in drawing order, and the one that is selected for editing.
 */
open class LayerListSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    private var layers: ArrayList<AbsLayerSettings> by ImglySettings.ValueImp(
        ArrayList(), ArrayList::class.java, RevertStrategy.NONE, true, arrayOf("LayerListSettings.LAYER_LIST"), null, null, null, null, null
    )

    val layerSettingsList: List<AbsLayerSettings>
        get() = layers

    var selected: AbsLayerSettings? = null
        set(value) {
            field = value
            dispatchEvent("LayerListSettings.SELECTED_LAYER")
        }

    /**
     * Adds the layer on top, bound to the editor's StateHandler; a singleton layer replaces the
     * one of its class.
     */
    fun addLayer(layer: AbsLayerSettings) {
        settingsHandler?.bindModel(layer)
        val list = ArrayList(layers)
        if (layer.isSingleton()) list.removeAll { it.javaClass == layer.javaClass }
        list.add(layer)
        layers = list
    }

    fun removeLayer(layer: AbsLayerSettings) {
        if (selected == layer) selected = null
        layers = ArrayList(layers - layer)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LayerListSettings> {
            override fun createFromParcel(source: Parcel) = LayerListSettings(source)
            override fun newArray(size: Int): Array<LayerListSettings?> = arrayOfNulls(size)
        }
    }
}
