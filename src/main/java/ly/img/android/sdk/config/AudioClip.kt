package ly.img.android.sdk.config

import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.ui.panels.item.AudioTrackItem

/**
 * This class can contain an audioClip item for the audio editors audio clip browser or audio picker.
 *
 * @constructor Initializes a new `AudioClip` object with default values.
 *
 * @property identifier The identifier of this audio clip
 * @property duration The duration of this audio clip
 * @property artist The name of the artist who plays in this Clip
 * @property title The title of this clip
 * @property thumbnailURI The uri of the thumbnail image
 * @property audioURI The uri of the audio clip
 */

class AudioClip {
    /**
     * The identifier of this audio clip.
     */
    var identifier: String? = null

    /**
     * The duration of this audio clip.
     */
    var duration: Int = -1

    /**
     * The artist that is playing in this clip.
     */
    var artist: String? = null

    /**
     * The title of this clip.
     */
    var title: String? = null

    /**
     * The preview picture that should show for this clip
     */
    var thumbnailURI: AssetURI? = null

    /**
     * The uri to load the clip audio from
     */
    var audioURI: AssetURI? = null

    /**
     * Lazy, so the asset is built once on first access. Later changes to identifier, audioURI,
     * title, artist or duration are not reflected. If the initializer throws, the next access
     * retries.
     */
    val nativeAsset: AudioTrackAsset by lazy {
        // The default duration of -1 is passed through unchanged when none is configured.
        AudioTrackAsset(identifier
                ?: throw RuntimeException("AudioClip needs a identifier"), AudioSource.create(audioURI?.uri
                ?: throw RuntimeException("AudioClip needs a valid audioURI")), title, artist, duration)
    }

    /**
     * Also computed once. The identifier is required, but a missing thumbnail just passes null.
     */
    val nativeItem: AudioTrackItem by lazy {
        AudioTrackItem(identifier ?: throw RuntimeException("AudioClip needs a identifier"),
                thumbnailURI?.uri?.let { ImageSource.create(it) })

    }

}
