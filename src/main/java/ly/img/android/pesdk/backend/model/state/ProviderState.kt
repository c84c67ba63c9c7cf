package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.CallSet

/**
 * The views that show content of the editor's data providers, such as the smart stickers.
 */
open class ProviderState : ImglyState() {
    interface OnProviderUpdate

    private val listeners = CallSet<OnProviderUpdate>()

    fun addProviderUpdateListener(listener: OnProviderUpdate) {
        listeners.add(listener)
    }

    fun removeProviderUpdateListener(listener: OnProviderUpdate) {
        listeners.remove(listener)
    }
}
