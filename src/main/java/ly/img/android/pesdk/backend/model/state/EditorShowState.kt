package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * How the editor is shown: ready once its screen is up.
 */
open class EditorShowState : ImglyState() {
    var isReady = false
        set(value) {
            field = value
            if (value) dispatchEvent("EditorShowState.IS_READY")
        }
}
