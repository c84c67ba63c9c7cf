package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * The model of that class from the operation's StateHandler.
 */
inline fun <reified T : StateObservable<*>> StateHandlerBindable.stateHandlerResolve(): T = stateHandler[T::class]
