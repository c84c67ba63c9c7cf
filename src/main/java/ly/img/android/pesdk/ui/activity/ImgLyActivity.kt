package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext
import ly.img.android.pesdk.ui.model.state.UiConfigTheme

/**
 * Base of the editor's screens: holds the StateHandler made from the SettingsList that the
 * starting Intent carries.
 */
abstract class ImgLyActivity : Activity(), StateHandlerContext {

    @get:JvmName("stateHandlerOfActivity")
    lateinit var stateHandler: StateHandler
        private set

    override fun getStateHandler(): StateHandler = stateHandler

    val product: IMGLYProduct
        get() = stateHandler.product

    /**
     * With a broadcast action the export goes on in the background and sends its result as a
     * broadcast, instead of returning it as the activity result.
     */
    val resultBroadcastAction: String?
        get() = intent.getStringExtra("BROADCAST_NAME")

    val resultBroadcastPermission: String?
        get() = intent.getStringExtra("BROADCAST_PERMISSION")

    /**
     * The screen is up once the content is created: the editor starts loading its source.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        stateHandler[LoadState::class]
        stateHandler[EditorShowState::class].isReady = true
    }

    override fun onResume() {
        super.onResume()
        stateHandler[EditorShowState::class].notifyResume()
    }

    protected fun readStateHandler() {
        val settingsList = intent.getBundleExtra(EditorSDKResult.LegacySupport.SETTINGS_LIST)?.getParcelable<SettingsList>("BUNDLE")
            ?: throw RuntimeException("Editor Started without Intent, please use CameraPreviewBuilder or PhotoEditorBuilder")
        stateHandler = StateHandler(this, settingsList)
    }

    companion object {
        /**
         * An inflater for views of the editor, styled with the editor's theme.
         */
        @JvmStatic
        fun createStyledInflater(context: Context, @Suppress("UNUSED_PARAMETER") defStyle: Int): LayoutInflater {
            val theme = StateHandler.findInViewContext(context)[UiConfigTheme::class].theme
            return LayoutInflater.from(context).cloneInContext(ContextThemeWrapper(context, theme))
        }
    }
}
