package ly.img.android.pesdk.backend.model.state.manager

/**
 * Base of the state models: the editor's running state, made by the StateHandler and never
 * parcelled.
 */
abstract class ImglyState : StateObservable<ImglyState.Event>() {
    enum class Event

    protected inline fun <reified T : StateObservable<*>> stateHandlerResolve(): Lazy<T> =
        lazy { getStateModel(T::class.java) }
}
