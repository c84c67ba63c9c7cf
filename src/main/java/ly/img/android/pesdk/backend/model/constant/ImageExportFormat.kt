package ly.img.android.pesdk.backend.model.constant

/**
 * The image formats of an export, each with the mime type that the save settings store.
 */
enum class ImageExportFormat(val exportFormat: String) {
    JPEG("image/jpeg"),
    PNG("image/png"),
    WEBP("image/webp")
}
