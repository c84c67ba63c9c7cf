package ly.img.android.pesdk.utils

import android.media.MediaExtractor
import ly.img.android.pesdk.backend.decoder.AudioSource

/**
 * The decoded samples of an audio source, read at any sample rate and channel count from a time
 * on; after its end it reads silence.
 */
class PCMAudioData(private val source: AudioSource) {

    private var chunk: AudioSource.PcmChunk? = null
    private var ended = false

    private val sourceRate: Int
        get() = source.sampleRate

    private val sourceChannels: Int
        get() = source.channelCount

    private var chunkStartInNanoseconds = 0L

    private val chunkEndInNanoseconds: Long
        get() = chunkStartInNanoseconds + (chunk?.samples?.size ?: 0) / sourceChannels * 1_000_000_000L / sourceRate

    /**
     * The source sample of [channel] at [timeInNanoseconds], 0 where there is none. Decoded chunks
     * follow each other without gaps, so each starts where the one before it ends; only the first
     * after a seek takes its start from the decoder.
     */
    private fun sampleAt(timeInNanoseconds: Long, channel: Int): Short {
        if (chunk == null || timeInNanoseconds < chunkStartInNanoseconds) {
            source.seekTo(timeInNanoseconds / 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            ended = false
            chunk = null
        }
        while (chunk == null || timeInNanoseconds >= chunkEndInNanoseconds) {
            if (ended) return 0
            val next = source.pullNextSamples()
            if (next == null) {
                ended = true
                return 0
            }
            chunkStartInNanoseconds = if (chunk == null) next.presentationTimeInNanoseconds else chunkEndInNanoseconds
            chunk = next
        }
        val current = chunk!!
        val frame = ((timeInNanoseconds - chunkStartInNanoseconds) * sourceRate / 1_000_000_000L).toInt()
        val index = frame * sourceChannels + minOf(channel, sourceChannels - 1)
        return current.samples.getOrElse(index) { 0 }
    }

    /**
     * Fills [buffer] with interleaved samples of [channelCount] channels at [sampleRate], from
     * [timeInNanoseconds] on, and returns the time right after them.
     */
    fun readData(buffer: ShortArray, timeInNanoseconds: Long, sampleRate: Int, channelCount: Int): Long {
        val frames = buffer.size / channelCount
        for (frame in 0 until frames) {
            val time = timeInNanoseconds + frame * 1_000_000_000L / sampleRate
            for (channel in 0 until channelCount) {
                buffer[frame * channelCount + channel] = sampleAt(time, channel)
            }
        }
        return timeInNanoseconds + frames * 1_000_000_000L / sampleRate
    }
}
