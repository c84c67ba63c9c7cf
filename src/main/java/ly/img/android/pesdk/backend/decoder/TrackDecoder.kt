/*
 * Finds the first track whose MIME type starts with the prefix, makes a MediaCodec for it on the
 * first decode, and feeds it extractor samples while passing decoded buffers to a callback. The
 * codec, the end-of-input flag and the excluded codec names persist between calls. setSurface and
 * swapBrokenDecoder drop the codec, so the next decode builds a new one.
 */
package ly.img.android.pesdk.backend.decoder

import android.media.MediaCodec
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.view.Surface
import ly.img.android.IMGLY

/**
 * Decodes the first track of a kind ("video/" or "audio/") of a media file with MediaCodec.
 */
internal class TrackDecoder(private val uri: Uri, private val mimePrefix: String) {
    private val extractor = MediaExtractor()
    private var codec: MediaCodec? = null
    private var surface: Surface? = null
    private val excludedCodecs = ArrayList<String>()
    /**
     * Set once end of stream has been queued. It is reset by seekTo and by each new codec, because
     * input would otherwise never be fed again.
     */
    private var inputDone = false

    var format: MediaFormat? = null
        private set

    init {
        try {
            extractor.setDataSource(IMGLY.getAppContext(), uri, null)
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith(mimePrefix) == true
            }
            if (track != null) {
                extractor.selectTrack(track)
                format = extractor.getTrackFormat(track)
            }
        } catch (e: Exception) {
            format = null
        }
    }

    val isStarted: Boolean
        get() = codec != null

    fun setSurface(surface: Surface?) {
        // Passing the same surface again keeps the codec. A different surface or null releases it,
        // because a codec gets its surface when it is configured.
        if (surface !== this.surface) {
            this.surface = surface
            releaseCodec()
        }
    }

    private fun startedCodec(): MediaCodec? {
        codec?.let { return it }
        val format = format ?: return null
        val mime = format.getString(MediaFormat.KEY_MIME) ?: return null
        // After a swap, the first decoder that is not excluded and supports the MIME type is
        // chosen. If none is left, the result is null.
        val decoder = if (excludedCodecs.isEmpty()) MediaCodec.createDecoderByType(mime) else {
            MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.firstOrNull { info ->
                !info.isEncoder && info.name !in excludedCodecs && info.supportedTypes.any { it.equals(mime, true) }
            }?.let { MediaCodec.createByCodecName(it.name) } ?: return null
        }
        return decoder.also {
            it.configure(format, surface, null, 0)
            it.start()
            codec = it
            inputDone = false
        }
    }

    /**
     * Feeds the decoder and hands each decoded buffer to [onOutput] until it takes one (returns
     * true); false when the track has ended.
     */
    fun decode(onOutput: (codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) -> Boolean): Boolean {
        val codec = startedCodec() ?: return false
        val info = MediaCodec.BufferInfo()
        // Each try waits up to 10 ms for input and 10 ms for output, so a call can block for about
        // 100 × 2 × 10 ms = 2 s.
        repeat(MAX_TRIES) {
            if (!inputDone) {
                val inputIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                if (inputIndex >= 0) {
                    val size = extractor.readSampleData(codec.getInputBuffer(inputIndex)!!, 0)
                    if (size < 0) {
                        codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    } else {
                        codec.queueInputBuffer(inputIndex, 0, size, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }
            }
            val outputIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
            if (outputIndex >= 0) {
                // The end-of-stream buffer is released here and never passed to onOutput.
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    codec.releaseOutputBuffer(outputIndex, false)
                    return false
                }
                // onOutput must release the buffer itself. Returning false skips the frame and
                // keeps decoding.
                if (onOutput(codec, outputIndex, info)) return true
            } else if (inputDone && outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false
            }
        }
        return false
    }

    fun seekTo(timeUs: Long, mode: Int) {
        extractor.seekTo(timeUs, mode)
        inputDone = false
        // The flush drops buffers from before the seek.
        codec?.flush()
    }

    /**
     * Leaves the current decoder out from now on and decodes with another one.
     */
    fun swapBrokenDecoder() {
        codec?.name?.let { excludedCodecs.add(it) }
        releaseCodec()
    }

    private fun releaseCodec() {
        codec?.let {
            try {
                // The finally makes sure release runs even if stop throws.
                it.stop()
            } finally {
                it.release()
            }
        }
        codec = null
    }

    fun release() {
        releaseCodec()
        extractor.release()
    }

    companion object {
        private const val TIMEOUT_US = 10_000L
        private const val MAX_TRIES = 100
    }
}
