package ly.img.android.sdk.config

import android.net.Uri

/**
 * This class holds the uri of an asset. The instance of this class will be
 * populated by the config loader
 *
 * @constructor Initializes a new `AssetURI` object with default values.
 *
 * @property uri The parsed uri of the asset.
 */
class AssetURI {
    /**
     * The parsed uri of the asset.
     */
    var uri: Uri? = null

    /**
     * Parses the given raw value into the uri.
     */
    fun parseRaw(value: String) {
        // Each call overwrites the previous uri. The result is nullable, so readers check uri
        // before use.
        uri = ConfigLoader.parseUri(value)
    }
}
