package ly.img.android.pesdk.backend.model.state.manager

/**
 * A context or view that carries the StateHandler of its editor.
 */
interface StateHandlerContext {
    fun getStateHandler(): StateHandler
}
