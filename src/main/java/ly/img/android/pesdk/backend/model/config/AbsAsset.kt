package ly.img.android.pesdk.backend.model.config

import android.os.Parcelable

/**
 * An asset that the AssetConfig holds, found by its id.
 */
abstract class AbsAsset(val id: String) : Parcelable {
    override fun describeContents() = 0
}
