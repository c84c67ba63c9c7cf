package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A layer that draws its settings onto the image.
 */
abstract class GlLayer(protected val stateHandler: StateHandler)
