package ly.img.android.sdk.config

class OverlayItem {
    /**
     * A unique identifier for the overlay
     */
    var identifier: String? = null

    /**
     * This overlay name
     */
    var name: String? = null

    /**
     * The URI of the overlay
     */
    var overlayURI: URI? = null

    /**
     * The URI of the overlay preview, falls back to the overlay URI
     */
    var thumbnailURI: URI? = null
        get() {
            // An unset or null-assigned thumbnail reads as overlayURI, so it reads null only when
            // overlayURI is also null.
            val url = field
            return if (url != null) {
                url
            } else overlayURI
        }

    /**
     * The default blend mode
     */
    var defaultBlendMode = BlendMode.NORMAL
}
