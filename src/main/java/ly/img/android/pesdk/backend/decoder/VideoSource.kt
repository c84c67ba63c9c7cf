package ly.img.android.pesdk.backend.decoder

import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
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

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
    }

    override fun describeContents() = 0

    companion object {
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
