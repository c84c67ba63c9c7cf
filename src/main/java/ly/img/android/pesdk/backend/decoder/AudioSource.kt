package ly.img.android.pesdk.backend.decoder

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaFormat
import android.net.Uri
import java.nio.ByteOrder

/**
 * The audio track of a media file: its format, and its samples decoded to 16 bit PCM, which it
 * plays through an AudioTrack when it is the output.
 */
class AudioSource private constructor(val uri: Uri) {

    private val decoder by lazy { TrackDecoder(uri, "audio/") }

    private val format: MediaFormat?
        get() = decoder.format

    fun hasAudio() = format != null

    val sampleRate: Int
        get() = format?.getInteger(MediaFormat.KEY_SAMPLE_RATE) ?: 44100

    val channelCount: Int
        get() = format?.getInteger(MediaFormat.KEY_CHANNEL_COUNT) ?: 2

    val channelMode: Int
        get() = if (channelCount == 1) AudioFormat.CHANNEL_IN_MONO else AudioFormat.CHANNEL_IN_STEREO

    val bitRate: Int
        get() = format?.takeIf { it.containsKey(MediaFormat.KEY_BIT_RATE) }?.getInteger(MediaFormat.KEY_BIT_RATE) ?: 128_000

    private var audioTrack: AudioTrack? = null
    private var playAsOutput = false
    private var startTimeInNanoseconds = 0L

    @Volatile
    var isDecoderRunning = false
        private set

    /**
     * Whether the decoded samples are played.
     */
    fun setPlayAsOutput(playAsOutput: Boolean) {
        this.playAsOutput = playAsOutput
        if (!playAsOutput) releaseTrack()
    }

    /**
     * The time of the sample that is played now.
     */
    val playTimeInNanoseconds: Long
        get() = startTimeInNanoseconds + (audioTrack?.playbackHeadPosition ?: 0) * 1_000_000_000L / sampleRate

    /**
     * Decodes the next chunk of samples from [minTimeInNanoseconds] on; null when the track has
     * ended.
     */
    fun pullNextSamples(minTimeInNanoseconds: Long = 0): PcmChunk? {
        var chunk: PcmChunk? = null
        decoder.decode { codec, index, info ->
            val buffer = codec.getOutputBuffer(index)!!.order(PCM_BYTE_ORDER)
            val samples = ShortArray(info.size / 2)
            buffer.position(info.offset)
            buffer.asShortBuffer().get(samples)
            codec.releaseOutputBuffer(index, false)
            val take = info.presentationTimeUs * 1000 >= minTimeInNanoseconds
            if (take) chunk = PcmChunk(info.presentationTimeUs * 1000, samples)
            take
        }
        return chunk
    }

    /**
     * Decodes and plays samples up to [maxTimeInNanoseconds] (0 for one chunk) while this is the
     * output.
     */
    fun fillAudioTrackBuffer(minTimeInNanoseconds: Long, maxTimeInNanoseconds: Long) {
        do {
            val chunk = pullNextSamples(minTimeInNanoseconds) ?: return
            if (playAsOutput) {
                val track = audioTrack ?: AudioTrack.Builder()
                    .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                    .setAudioFormat(
                        AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(sampleRate)
                            .setChannelMask(if (channelCount == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO).build()
                    ).build().also {
                        audioTrack = it
                        startTimeInNanoseconds = chunk.presentationTimeInNanoseconds
                        if (isDecoderRunning) it.play()
                    }
                track.write(chunk.samples, 0, chunk.samples.size)
            }
        } while (maxTimeInNanoseconds > 0 && chunk.presentationTimeInNanoseconds < maxTimeInNanoseconds)
    }

    fun seekTo(timeInUs: Long, mode: Int) {
        decoder.seekTo(timeInUs, mode)
        releaseTrack()
        startTimeInNanoseconds = timeInUs * 1000
    }

    fun play() {
        isDecoderRunning = true
        audioTrack?.play()
    }

    fun pause() {
        isDecoderRunning = false
        audioTrack?.pause()
    }

    private fun releaseTrack() {
        audioTrack?.release()
        audioTrack = null
    }

    fun release() {
        isDecoderRunning = false
        releaseTrack()
        decoder.release()
    }

    /**
     * Interleaved 16 bit samples that start at a presentation time.
     */
    class PcmChunk(val presentationTimeInNanoseconds: Long, val samples: ShortArray)

    companion object {
        /**
         * The byte order of the 16 bit samples in a decoded buffer.
         */
        @JvmField
        val PCM_BYTE_ORDER: ByteOrder = ByteOrder.nativeOrder()

        @JvmStatic
        fun create(uri: Uri) = AudioSource(uri)

        /**
         * The audio track of a video.
         */
        @JvmStatic
        fun create(videoSource: VideoSource) = AudioSource(videoSource.uri!!)
    }
}
