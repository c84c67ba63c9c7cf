package ly.img.android.pesdk.backend.model.state.manager

/**
 * An object that works on the models of one StateHandler.
 */
interface StateHandlerBindable {
    var stateHandler: StateHandler

    fun bindStateHandler(stateHandler: StateHandler) {
        this.stateHandler = stateHandler
    }
}
