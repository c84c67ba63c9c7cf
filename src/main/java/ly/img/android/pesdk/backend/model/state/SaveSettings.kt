package ly.img.android.pesdk.backend.model.state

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

    var outputMode: OutputMode by ImglySettings.ValueImp(
        OutputMode.EXPORT_ALWAYS, OutputMode::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null
    )
}
