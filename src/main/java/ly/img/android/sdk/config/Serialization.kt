package ly.img.android.sdk.config

/**
 * A serialization object to configure serialization and deserialization of the design/state
 */
class Serialization {

    /**
     * Indicates if the serialized output should contain the image data of the loaded image.
     */
    var embedSourceImage: Boolean? = null


    /**
     * A boolean indicating if the state metadata should be saved
     */
    var enabled: Boolean? = null


    /**
     * The name of the file to save the serialized data
     */
    var filename: String? = null

    /**
     * The export type of the serialized data
     */
    var exportType = SerializationExportType.FILE_URL

}
