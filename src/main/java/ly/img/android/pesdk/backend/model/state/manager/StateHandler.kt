package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import android.content.ContextWrapper
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance
import ly.img.android.Feature
import ly.img.android.IMGLY
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.events.`$EventAccessorMap`
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * The models of one editor: one instance of each state and settings class, the settings taken
 * from the [SettingsList] it starts with. It also delivers the events that the models dispatch
 * to the objects registered with it, through their event accessors.
 */
open class StateHandler @JvmOverloads constructor(
    context: Context,
    private val settingsList: SettingsList = SettingsList(IMGLYProduct.UNKNOWN)
) : SettingsHolderInterface {

    private val models = LinkedHashMap<Class<*>, StateObservable<*>>()
    private val raisedEvents: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())
    private val eventSets = LinkedHashMap<Class<*>, `$EventSet`>()

    init {
        IMGLY.setAppContext(context)
    }

    override fun getConfig(): AssetConfig = getSettingsModel(AssetConfig::class.java)

    override fun getProduct(): IMGLYProduct = settingsList.getProduct()

    fun hasFeature(feature: Feature) = getProduct().hasFeature(feature)

    override fun <T : Settings<*>> getSettingsModel(settingsClass: Class<T>): T = getStateModel(settingsClass)

    operator fun <T : StateObservable<*>> get(stateClass: KClass<T>): T = getStateModel(stateClass.java)

    inline fun <reified T : StateObservable<*>> get(): T = getStateModel(T::class.java)

    fun <T : StateObservable<*>> getStateModel(stateClass: Class<T>): T = synchronized(models) {
        stateClass.cast(models[stateClass] ?: models.values.firstOrNull { stateClass.isInstance(it) })
            ?: (settingsList.findModel(stateClass) ?: stateClass.kotlin.createInstance()).also {
                it.presetStateHandlerReference(this)
                models[it.javaClass] = it
                it.onBind(this)
            }
    }

    /**
     * Binds a model that is not one of the handler's own classes, such as a layer of the layer
     * list, so that it dispatches its events here.
     */
    fun bindModel(model: StateObservable<*>) {
        model.presetStateHandlerReference(this)
        model.onBind(this)
    }

    /**
     * True when a settings model that the licence allows holds other values than it started
     * with; [countUnlicensed] counts the others too.
     */
    @JvmOverloads
    fun hasChanges(countUnlicensed: Boolean = false): Boolean =
        settingsModels().any { (countUnlicensed || it.isAllowedWithLicensed) && it.hasNonDefaults() }

    fun hasModelNonDefaultValues(settingsClass: Class<out Settings<*>>): Boolean =
        getStateModel(settingsClass).let { it.isAllowedWithLicensed && it.hasNonDefaults() }

    /**
     * The same for the settings class of that name.
     */
    @Suppress("UNCHECKED_CAST")
    fun hasModelNonDefaultValues(settingsClassName: String): Boolean =
        hasModelNonDefaultValues(Class.forName(settingsClassName) as Class<out Settings<*>>)

    /**
     * The settings as they are now, as a list for starting another editor.
     */
    fun createSettingsListDump(): SettingsList = SettingsList.copyOf(getProduct(), settingsModels())

    private fun settingsModels() = synchronized(models) { models.values.filterIsInstance<Settings<*>>() }

    /**
     * Registers the object with the accessor of its class, or of its nearest superclass that has
     * one; an object without an accessor hears nothing.
     */
    fun registerSettingsEventListener(listener: Any) {
        eventSetOf(listener)?.add(listener)
    }

    fun unregisterSettingsEventListener(listener: Any) {
        eventSetOf(listener)?.remove(listener)
    }

    private fun eventSetOf(listener: Any): `$EventSet`? {
        val accessorClass = generateSequence<Class<*>>(listener.javaClass) { it.superclass }
            .firstNotNullOfOrNull { synchronized(`$EventAccessorMap`.classAccessorsMap) { `$EventAccessorMap`.classAccessorsMap[it] } }
            ?: return null
        return synchronized(eventSets) {
            eventSets.getOrPut(accessorClass) {
                (accessorClass.getDeclaredConstructor().newInstance() as `$EventSet`).also { it.bind(this, raisedEvents) }
            }
        }
    }

    /**
     * Delivers the event to each registered object whose accessor lists it: synchrony handlers at
     * once on this thread, main-thread handlers on the main looper, worker-thread handlers on the
     * worker.
     */
    fun dispatchEvent(eventName: String, immediate: Boolean) {
        raisedEvents.add(eventName)
        val sets = synchronized(eventSets) { eventSets.values.toList() }
        for (set in sets) {
            if (eventName in set.synchronyEventNames) {
                set.callEvent(eventName, "", immediate)
            }
            if (eventName in set.mainThreadEventNames) {
                ThreadUtils.runOnMainThread { set.callEvent(eventName, "_MAIN_THREAD", immediate) }
            }
            if (eventName in set.workerThreadEventNames) {
                ThreadUtils.getWorker().addTask { set.callEvent(eventName, "_WORKER_THREAD", immediate) }
            }
        }
    }

    class StateHandlerNotFoundException : Exception("No StateHandler found in this context")

    companion object {
        init {
            // The app's accessor map loads the map of every package into the shared one.
            bradevo.carreirabeauty.com.ahz_pro.events.`$EventAccessorMap`.classAccessorsMap.size
        }

        /**
         * The StateHandler of the editor that the context, or a context it wraps, belongs to.
         */
        @JvmStatic
        @Throws(StateHandlerNotFoundException::class)
        fun findInViewContext(context: Context): StateHandler {
            var current: Context? = context
            while (current != null) {
                if (current is StateHandlerContext) return current.getStateHandler()
                current = (current as? ContextWrapper)?.baseContext
            }
            throw StateHandlerNotFoundException()
        }
    }
}
