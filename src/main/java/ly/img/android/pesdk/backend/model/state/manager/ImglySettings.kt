/*
 * Gives settings models their stored values through ValueImp delegates. When each delegated
 * property is created, its delegate joins the list of values in declaration order and, if the
 * model was built from a Parcel, takes the value at the same index. writeToParcel writes the size
 * of that list and then the values in the same order, so the parcel order and the declaration
 * order must match. A changed value dispatches its events and then calls its onChange callback.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import kotlin.reflect.KProperty
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * Settings whose fields are [ValueImp] delegates: each value is written into the Parcel in the
 * order of declaration, dispatches its events when it changes, and counts as a non-default value
 * while it differs from the state saved by [saveInitState].
 */
abstract class ImglySettings : Settings<ImglySettings.Event> {
    enum class Event

    private val values = ArrayList<ValueImp<*>>()
    /**
     * Read in the constructor, before the subclass properties are initialised, so each delegate
     * can take its value by index; null when the model is not built from a Parcel.
     */
    private val parcelledValues: List<Any?>?

    constructor() : super() {
        parcelledValues = null
    }

    constructor(parcel: Parcel?) : super(parcel) {
        parcelledValues = parcel?.let {
            List(it.readInt()) { _ -> it.readValue(javaClass.classLoader) }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(values.size)
        values.forEach { dest.writeValue(it.value) }
    }

    /**
     * Takes the current values as the state that counts as unchanged.
     */
    protected fun saveInitState() {
        values.forEach { it.saveInitState() }
    }

    /**
     * True if any value differs from its saved initial one; a value restored from a Parcel differs
     * from its default until saveInitState runs.
     */
    override fun hasNonDefaults(): Boolean = values.any { it.isChanged }

    protected inline fun <reified T : StateObservable<*>> stateHandlerResolve(): Lazy<T> =
        lazy { getStateModel(T::class.java) }

    class ValueImp<T>(
        defaultValue: T,
        @Suppress("unused") val type: Class<*>?,
        @Suppress("unused") val revertStrategy: RevertStrategy,
        @Suppress("unused") val includeInHistory: Boolean,
        private val callOnChange: Array<String>,
        private val onChange: ((T) -> Unit)? = null,
        private val readLockFunction: (() -> Unit)? = null,
        private val readUnLockFunction: (() -> Unit)? = null,
        private val writeLockFunction: (() -> Unit)? = null,
        private val writeUnLockFunction: (() -> Unit)? = null
    ) {
        private lateinit var settings: ImglySettings
        internal var value: T = defaultValue
        private var initValue: T = defaultValue

        internal val isChanged: Boolean
            get() = value != initValue

        internal fun saveInitState() {
            initValue = value
        }

        @Suppress("UNCHECKED_CAST")
        operator fun provideDelegate(thisRef: ImglySettings, property: KProperty<*>): ValueImp<T> {
            settings = thisRef
            val index = thisRef.values.size
            thisRef.values.add(this)
            // A shorter parcelled list leaves the later values at their defaults; for example, two
            // parcelled values for three delegates leave the third at its default.
            thisRef.parcelledValues?.let { if (index < it.size) value = it[index] as T }
            return this
        }

        operator fun getValue(thisRef: ImglySettings, property: KProperty<*>): T {
            readLockFunction?.invoke()
            try {
                return value
            } finally {
                readUnLockFunction?.invoke()
            }
        }

        operator fun setValue(thisRef: ImglySettings, property: KProperty<*>, newValue: T) {
            writeLockFunction?.invoke()
            // The comparison and the write happen inside the write lock, but events and onChange
            // run after it is released and only when the value differed; setting 3 over 3
            // dispatches nothing.
            val changed = try {
                (value != newValue).also { value = newValue }
            } finally {
                writeUnLockFunction?.invoke()
            }
            if (changed) {
                callOnChange.forEach { settings.dispatchEvent(it) }
                onChange?.invoke(newValue)
            }
        }
    }
}
