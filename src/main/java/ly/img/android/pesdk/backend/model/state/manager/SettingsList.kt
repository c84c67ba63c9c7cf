package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import kotlin.reflect.full.createInstance
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings

/**
 * The settings models of one editor start, carried into the editor inside its Intent. Each model
 * is made on first request and bound to this list.
 */
open class SettingsList(private val product: IMGLYProduct) : SettingsHolderInterface, Parcelable {

    private val models = LinkedHashMap<Class<*>, StateObservable<*>>()

    init {
        // The save settings of the product, which an export of its editor writes with.
        when (product) {
            IMGLYProduct.PESDK -> getSettingsModel(PhotoEditorSaveSettings::class.java)
            IMGLYProduct.VESDK -> getSettingsModel(VideoEditorSaveSettings::class.java)
            IMGLYProduct.UNKNOWN -> {}
        }
    }

    protected constructor(parcel: Parcel) : this(parcel.readSerializable() as IMGLYProduct) {
        repeat(parcel.readInt()) {
            val model = parcel.readParcelable<Settings<*>>(javaClass.classLoader)!!
            models[model.javaClass] = model
            model.onBind(this)
        }
    }

    override fun getConfig(): AssetConfig = getSettingsModel(AssetConfig::class.java)

    override fun getProduct(): IMGLYProduct = product

    override fun <T : Settings<*>> getSettingsModel(settingsClass: Class<T>): T = getStateModel(settingsClass)

    inline fun <reified T : Settings<*>> getSettingsModel(): T = getSettingsModel(T::class.java)

    @Synchronized
    fun <T : StateObservable<*>> getStateModel(stateClass: Class<T>): T = findModel(stateClass)
        ?: stateClass.kotlin.createInstance().also {
            models[stateClass] = it
            it.onBind(this)
        }

    /**
     * The model of that class, or of a subclass of it, that this list holds already.
     */
    @Synchronized
    internal fun <T : StateObservable<*>> findModel(stateClass: Class<T>): T? =
        stateClass.cast(models[stateClass] ?: models.values.firstOrNull { stateClass.isInstance(it) })

    @Synchronized
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(product)
        val settings = models.values.filterIsInstance<Settings<*>>()
        dest.writeInt(settings.size)
        settings.forEach { dest.writeParcelable(it, flags) }
    }

    override fun describeContents() = 0

    companion object {
        /**
         * A list of the given models as they are now, copied through a Parcel so that the copy is
         * bound to nothing else.
         */
        internal fun copyOf(product: IMGLYProduct, settings: List<Settings<*>>): SettingsList {
            val list = SettingsList(product)
            settings.forEach { list.models[it.javaClass] = it }
            val parcel = Parcel.obtain()
            try {
                list.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                return SettingsList(parcel)
            } finally {
                parcel.recycle()
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SettingsList> = object : Parcelable.Creator<SettingsList> {
            override fun createFromParcel(source: Parcel) = SettingsList(source)
            override fun newArray(size: Int): Array<SettingsList?> = arrayOfNulls(size)
        }
    }
}
