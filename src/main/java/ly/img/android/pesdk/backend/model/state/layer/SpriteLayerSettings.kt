package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings

/**
 * Settings of a layer placed on the image like a sprite: a sticker or a text.
 */
abstract class SpriteLayerSettings : AbsLayerSettings {

    constructor() : super()

    constructor(parcel: Parcel?) : super(parcel)
}
