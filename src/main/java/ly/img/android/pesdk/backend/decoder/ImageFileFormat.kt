package ly.img.android.pesdk.backend.decoder

/**
 * The file format of an image, told by the first bytes of its file.
 */
enum class ImageFileFormat {
    JPEG, PNG, GIF, WEBP, UNKNOWN;

    companion object {
        @JvmStatic
        fun of(header: ByteArray): ImageFileFormat {
            fun starts(vararg bytes: Int) = header.size >= bytes.size && bytes.indices.all { header[it] == bytes[it].toByte() }
            return when {
                starts(0xFF, 0xD8) -> JPEG
                starts(0x89, 0x50, 0x4E, 0x47) -> PNG
                starts(0x47, 0x49, 0x46) -> GIF
                header.size >= 12 && String(header, 8, 4, Charsets.US_ASCII) == "WEBP" -> WEBP
                else -> UNKNOWN
            }
        }
    }
}
