/*
 * Backs a delegated property with a WeakReference: reads return the referent unchecked, so a
 * collected value reads as null.
 */
package ly.img.android.pesdk.kotlin_extension

import java.lang.ref.WeakReference

import kotlin.reflect.KProperty

class WeakDelegate<TYPE>(private var weakReference: WeakReference<TYPE>) {
    operator fun getValue(
        @Suppress("UNUSED_PARAMETER") thisRef: Any,
        @Suppress("UNUSED_PARAMETER") property: KProperty<*>
    ): TYPE = weakReference.get() as TYPE

    @Suppress("UNUSED_PARAMETER")
    operator fun setValue(thisRef: Any, property: KProperty<*>, value: TYPE) {
        // Each write swaps in a fresh WeakReference.
        weakReference = WeakReference(value)
    }
}
