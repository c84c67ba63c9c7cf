package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable

/**
 * Base of the settings models: the ones that a SettingsList carries into the editor.
 */
abstract class Settings<EventEnum : Enum<*>> : StateObservable<EventEnum>, Parcelable {

    constructor() : super()

    protected constructor(parcel: Parcel?) : super(parcel)

    /**
     * Whether the licence allows what this model sets; a model that is not allowed counts as
     * unchanged.
     */
    open val isAllowedWithLicensed: Boolean
        get() = true

    open fun hasNonDefaults(): Boolean = false

    override fun describeContents() = 0
}
