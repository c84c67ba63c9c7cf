package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Draws the frame of the [FrameSettings] around the image.
 */
class FrameGlLayer(stateHandler: StateHandler, val settings: FrameSettings) : GlLayer(stateHandler)
