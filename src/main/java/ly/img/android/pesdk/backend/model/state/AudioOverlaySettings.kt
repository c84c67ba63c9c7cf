package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The music laid over the video: which track, from which of its times on, and how loud against
 * the video's own audio (-1 only the video, 1 only the music).
 */
open class AudioOverlaySettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    var audioOverlay: AudioTrackAsset? by ImglySettings.ValueImp(
        null, AudioTrackAsset::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("AudioOverlaySettings.AUDIO_OVERLAY"), null, null, null, null, null
    )

    var startInNanoseconds: Long by ImglySettings.ValueImp(
        0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("AudioOverlaySettings.START_TIME"), null, null, null, null, null
    )

    var audioLevel: Float by ImglySettings.ValueImp(
        0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("AudioOverlaySettings.AUDIO_LEVEL"), null, null, null, null, null
    )

    override val isAllowedWithLicensed: Boolean
        get() = hasFeature(Feature.AUDIO)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioOverlaySettings> {
            override fun createFromParcel(source: Parcel) = AudioOverlaySettings(source)
            override fun newArray(size: Int): Array<AudioOverlaySettings?> = arrayOfNulls(size)
        }
    }
}
