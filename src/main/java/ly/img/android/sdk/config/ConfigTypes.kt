package ly.img.android.sdk.config

import android.net.Uri

/**
 * The adjustments that the adjustment tool can offer.
 */
enum class AdjustmentTool { BLACKS, BRIGHTNESS, CLARITY, CONTRAST, EXPOSURE, GAMMA, HIGHLIGHTS, SATURATION, SHADOWS, SHARPNESS, TEMPERATURE, WHITES }

/**
 * How a sticker can be coloured.
 */
enum class TintMode { NONE, SOLID, COLORIZED, ADJUSTMENTS }

/**
 * The options of the sticker tool.
 */
enum class StickerAction { STRAIGHTEN, COLOR, SATURATION, CONTRAST, BRIGHTNESS, OPACITY, REPLACE }

/**
 * The quick actions on a selected sticker.
 */
enum class StickerCanvasAction { ADD, DELETE, FLIP, BRINGTOFRONT, UNDO, REDO }

/**
 * How serialized settings are handed back: as a file or as an object.
 */
enum class SerializationExportType { FILE_URL, OBJECT }

/**
 * A uri of the configuration, as AssetURI.
 */
typealias URI = AssetURI

object ConfigLoader {
    /**
     * A uri from the configuration; a plain path counts as a file.
     */
    @JvmStatic
    fun parseUri(value: String): Uri = Uri.parse(value).let { if (it.scheme == null) Uri.fromFile(java.io.File(value)) else it }
}

class AudioClipCategory {
    var identifier: String? = null
    var name: String? = null
    var thumbnailURI: AssetURI? = null
    var items: Array<AudioClip>? = null
}

class VideoClipCategory {
    var identifier: String? = null
    var name: String? = null
    var thumbnailURI: AssetURI? = null
    var items: Array<VideoClip>? = null
}

class VideoClip {
    var identifier: String? = null
    var videoURI: AssetURI? = null
    var thumbnailURI: AssetURI? = null

    val nativeItem: ly.img.android.pesdk.ui.panels.item.VideoClipItem by lazy {
        ly.img.android.pesdk.ui.panels.item.VideoClipItem(
            identifier ?: throw RuntimeException("VideoClip needs a identifier"),
            videoURI?.uri ?: throw RuntimeException("VideoClip needs a valid videoURI"),
            thumbnailURI?.uri?.let { ly.img.android.pesdk.backend.decoder.ImageSource.create(it) }
        )
    }
}

class StickerCategoryClass {
    var identifier: String? = null
    var name: String? = null
    var thumbnailURI: AssetURI? = null
    var items: Array<Sticker>? = null
}

class Sticker {
    var identifier: String? = null
    var name: String? = null
    var stickerURI: AssetURI? = null
    var thumbnailURI: AssetURI? = null
    var tintMode: TintMode? = null
}
