package ly.img.android

import android.content.Context
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * The product a configuration belongs to: photo editing (PESDK) or video editing (VESDK).
 */
enum class IMGLYProduct {
    UNKNOWN,
    PESDK,
    VESDK;

    /**
     * The licence check. The project ships no licence, so no feature is unlocked.
     */
    fun hasFeature(@Suppress("UNUSED_PARAMETER") feature: Feature): Boolean = false

    companion object {
        /**
         * The product of the editor that the context belongs to, UNKNOWN outside an editor.
         */
        @JvmStatic
        fun getProductOfContext(context: Context): IMGLYProduct = try {
            StateHandler.findInViewContext(context).product
        } catch (e: StateHandler.StateHandlerNotFoundException) {
            UNKNOWN
        }
    }
}
