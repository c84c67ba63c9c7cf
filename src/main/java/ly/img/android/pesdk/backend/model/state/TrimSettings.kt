package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The part of the video that is exported, from the start to the end time; an end below 0 means
 * the end of the video.
 */
open class TrimSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    var startTimeInNanoseconds: Long by ImglySettings.ValueImp(
        0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TrimSettings.START_TIME"), null, null, null, null, null
    )

    var endTimeInNanoseconds: Long by ImglySettings.ValueImp(
        -1L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TrimSettings.END_TIME"), null, null, null, null, null
    )

    /**
     * A video shorter than this can't be exported.
     */
    var minimalVideoLengthInNanoseconds: Long by ImglySettings.ValueImp(
        500_000_000L, Long::class.javaObjectType, RevertStrategy.NONE, false, arrayOf(), null, null, null, null, null
    )

    private val videoState: VideoState by stateHandlerResolve<VideoState>()

    val trimDurationInNanoseconds: Long
        get() = (endTimeInNanoseconds.takeIf { it >= 0 } ?: videoState.durationInNanoseconds) - startTimeInNanoseconds

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrimSettings> {
            override fun createFromParcel(source: Parcel) = TrimSettings(source)
            override fun newArray(size: Int): Array<TrimSettings?> = arrayOfNulls(size)
        }
    }
}
