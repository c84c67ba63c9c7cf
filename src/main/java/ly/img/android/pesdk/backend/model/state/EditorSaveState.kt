package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * The state of an export.
 */
open class EditorSaveState : ImglyState()
