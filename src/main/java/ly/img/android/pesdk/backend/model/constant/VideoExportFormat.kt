package ly.img.android.pesdk.backend.model.constant

/**
 * The video formats of an export, each with the mime type that the save settings store.
 */
enum class VideoExportFormat(val exportFormat: String) {
    MP4("video/mp4")
}
