package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.AbsAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The assets that the editor offers: frames, stickers, audio tracks and the others, each found by
 * its class and id.
 */
open class AssetConfig @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    private var assets: ArrayList<AbsAsset> by ImglySettings.ValueImp(
        ArrayList(), ArrayList::class.java, RevertStrategy.NONE, false, arrayOf("AssetConfig.ASSETS"), null, null, null, null, null
    )

    /**
     * Adds the assets; with [replace] an asset of the same class and id takes the place of the
     * one held, without it the one held stays.
     */
    fun addAsset(replace: Boolean, vararg newAssets: AbsAsset) {
        val all = ArrayList(assets)
        for (asset in newAssets) {
            val index = all.indexOfFirst { it.javaClass == asset.javaClass && it.id == asset.id }
            when {
                index < 0 -> all.add(asset)
                replace -> all[index] = asset
            }
        }
        assets = all
    }

    /**
     * A configuration, never an edit of the image.
     */
    override fun hasNonDefaults() = false

    fun <T : AbsAsset> getAssetMap(assetClass: Class<T>): List<T> = assets.filterIsInstance(assetClass)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AssetConfig> {
            override fun createFromParcel(source: Parcel) = AssetConfig(source)
            override fun newArray(size: Int): Array<AssetConfig?> = arrayOfNulls(size)
        }
    }
}
