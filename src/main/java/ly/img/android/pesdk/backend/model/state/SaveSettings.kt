package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * What an export writes: the format, stored as its mime type, and when the editor renders at all.
 */
abstract class SaveSettings(parcel: Parcel?) : ImglySettings(parcel) {

    var exportFormat: String? by ImglySettings.ValueImp(
        null, String::class.java, RevertStrategy.NONE, true, arrayOf("SaveSettings.EXPORT_FORMAT"), null, null, null, null, null
    )

    /**
     * Where the export is written; null writes a new file in the app's cache.
     */
    var outputUri: Uri? by ImglySettings.ValueImp(
        null, Uri::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    /**
     * A configuration, never an edit of the image.
     */
    override fun hasNonDefaults() = false

    var outputMode: OutputMode by ImglySettings.ValueImp(
        OutputMode.EXPORT_ALWAYS, OutputMode::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null
    )
}
