package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Draws the text of the [TextLayerSettings] onto the image.
 */
class TextGlLayer(stateHandler: StateHandler, val settings: TextLayerSettings) : GlLayer(stateHandler)
