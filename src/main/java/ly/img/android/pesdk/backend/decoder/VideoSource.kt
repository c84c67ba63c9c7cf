package ly.img.android.pesdk.backend.decoder

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.view.Surface
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.ImageSize

/**
 * A video from a uri. Its container is probed once for the video track's size, duration and frame
 * rate.
 */
class VideoSource private constructor(val uri: Uri?) : Parcelable {

    enum class SOURCE_TYPE { EMPTY, URI }

    val sourceType: SOURCE_TYPE
        get() = if (uri == null) SOURCE_TYPE.EMPTY else SOURCE_TYPE.URI

    private val videoFormat: MediaFormat? by lazy {
        uri ?: return@lazy null
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(IMGLY.getAppContext(), uri, null)
            (0 until extractor.trackCount).map { extractor.getTrackFormat(it) }
                .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true }
        } catch (e: Exception) {
            null
        } finally {
            extractor.release()
        }
    }

    val isSupportedVideoContainer: Boolean
        get() = videoFormat != null

    val width: Int
        get() = videoFormat?.getInteger(MediaFormat.KEY_WIDTH) ?: 0

    val height: Int
        get() = videoFormat?.getInteger(MediaFormat.KEY_HEIGHT) ?: 0

    val size: ImageSize
        get() = if (isSupportedVideoContainer) ImageSize(width, height) else ImageSize.ZERO

    val durationInNanoseconds: Long
        get() = videoFormat?.takeIf { it.containsKey(MediaFormat.KEY_DURATION) }
            ?.getLong(MediaFormat.KEY_DURATION)?.times(1000) ?: 0L

    val frameRate: Int
        get() = videoFormat?.takeIf { it.containsKey(MediaFormat.KEY_FRAME_RATE) }
            ?.getInteger(MediaFormat.KEY_FRAME_RATE) ?: 30

    /**
     * Clockwise rotation in degrees that the video is shown with.
     */
    val rotation: Int
        get() = videoFormat?.takeIf { it.containsKey(KEY_ROTATION) }?.getInteger(KEY_ROTATION) ?: 0

    /**
     * The duration of [frames] frames at the video's frame rate.
     */
    fun framesDurationInNanoseconds(frames: Int) = frames * 1_000_000_000L / frameRate

    private var decoder: TrackDecoder? = null

    private val startedDecoder: TrackDecoder?
        @Synchronized get() = decoder ?: uri?.let { TrackDecoder(it, "video/") }?.also { decoder = it }

    @Volatile
    var isDecoderRunning = false
        private set

    /**
     * The decoder draws its frames into [surface].
     */
    fun setSurface(surface: Surface) {
        startedDecoder?.setSurface(surface)
        isDecoderRunning = true
    }

    /**
     * Decodes up to the first frame from [minTimeInUs] on and draws it into the surface when it is
     * not later than [maxTimeInUs] (0 for no limit); false when the video has ended.
     */
    fun pullNextFrame(minTimeInUs: Long, maxTimeInUs: Long, onFrame: (MediaCodec.BufferInfo) -> Unit): Boolean {
        val decoder = startedDecoder ?: return false
        return decoder.decode { codec, index, info ->
            val shown = info.presentationTimeUs >= minTimeInUs
            codec.releaseOutputBuffer(index, shown && (maxTimeInUs <= 0 || info.presentationTimeUs <= maxTimeInUs))
            if (shown) onFrame(info)
            shown
        }
    }

    fun pullNextFrame(timeInUs: Long, onFrame: (MediaCodec.BufferInfo) -> Unit) = pullNextFrame(timeInUs, 0, onFrame)

    fun seekTo(timeInUs: Long, mode: Int) {
        startedDecoder?.seekTo(timeInUs, mode)
    }

    fun play() {
        isDecoderRunning = true
    }

    fun pause() {
        isDecoderRunning = false
    }

    fun swapBrokenDecoder() {
        decoder?.swapBrokenDecoder()
    }

    @Synchronized
    fun release() {
        isDecoderRunning = false
        decoder?.release()
        decoder = null
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
    }

    override fun describeContents() = 0

    companion object {
        private const val KEY_ROTATION = "rotation-degrees"

        @JvmStatic
        fun create(uri: Uri) = VideoSource(uri)

        /**
         * Another source of the same video, with its own probe.
         */
        @JvmStatic
        fun create(source: VideoSource) = VideoSource(source.uri)

        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoSource> {
            override fun createFromParcel(source: Parcel) =
                VideoSource(source.readParcelable<Uri>(Uri::class.java.classLoader))

            override fun newArray(size: Int): Array<VideoSource?> = arrayOfNulls(size)
        }
    }
}
