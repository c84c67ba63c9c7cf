/*
 * Mixes PCM tracks into one 16 bit stereo AudioTrack stream that a background thread keeps filled.
 * Each Track reads from its own queue of timed sample buffers and resamples linearly to the output
 * rate. The mixer thread asks every registered track for one block, folds the blocks together with
 * mixSample and writes the sum to the AudioTrack. It holds the fair read-write lock for reading
 * while it walks the track set. It writes only while the AudioTrack is playing and stops once the
 * loop is ended or no tracks remain.
 */
package ly.img.android.pesdk.backend.encoder

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.math.roundToInt
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread
import ly.img.android.pesdk.utils.clamp

class MultiAudio(private val outputSampleRate: Int = 48000) {
    private val bufferSize: Int = AudioTrack.getMinBufferSize(
            outputSampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT
    )

    private val audioTrack: AudioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            outputSampleRate,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT,
            this.bufferSize,
            AudioTrack.MODE_STREAM
    )

    private val trackLock = ReentrantReadWriteLock(true)
    private val tracks = HashSet<Track>()

    private val mixerRunnable:(loop: TerminableLoop) -> Unit = { loop ->
        while (loop.isAlive && tracks.size > 0) {
            if (audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING) {
                // bufferSize counts bytes and each sample is two bytes, so halfSize shorts fill
                // one minimum buffer; 3840 bytes would give 1920 shorts per write.
                val halfSize = this@MultiAudio.bufferSize / 2
                // New zeroed arrays each round, so the sum starts from silence.
                val sumSamples = ShortArray(halfSize)
                val trackBuffer = ShortArray(halfSize)

                trackLock.read {
                    for (trackInfo in tracks) {
                        val getSample = trackInfo.get16BitSamples(trackBuffer, this@MultiAudio.outputSampleRate)
                        if (getSample) {
                            mixSample(sumSamples, trackBuffer)
                        }
                    }
                }
                // In stream mode this write blocks until the AudioTrack has room, which paces the
                // loop to playback speed.
                audioTrack.write(sumSamples, 0, halfSize)
            }
        }
    }

    private val mixerThread: SingletonReference<TerminableThread> = SingletonReference {
        TerminableThread("audio mixer", mixerRunnable).also {
            // Playback starts before the thread so the loop's playing check passes from its first
            // round.
            audioTrack.play()
            it.start()
        }
    }

    /**
     * Keeps two slots, the buffer being read and the one before it, so reads can step back across
     * a buffer boundary.
     */
    inner class Track internal constructor(private var sampleRate: Int, private var muted: Boolean) {
        /**
         * Empty buffer without a timestamp; it fills empty slots and reads through it give
         * silence.
         */
        private var dummyBuffer = SampleInfo(-1, ShortArray(0))

        private var combineBuffer: LinkedBlockingQueue<SampleInfo> = LinkedBlockingQueue()
        private var currentBuffers = arrayOf(dummyBuffer, dummyBuffer)
        private var currentBuffersIndex = 0
        private var currentBufferOffset = 0
        private var lastBufferIndex = 0
        /**
         * Timestamp of the last real buffer taken, in nanoseconds, with the System.nanoTime() of
         * that take; the take time is -1 while silence is read.
         */
        private var lastTakenPresentationTimeInNano = 0L
        private var lastTakenTakeTime = 0L

        private fun startNewIndex() {
            // Each call resumes at the index after the one where the previous call stopped reading.
            currentBufferOffset = lastBufferIndex + 1
        }

        // Reads a sample relative to the current offset; negative offsets reach into the previous buffer,
        // offsets past the end switch to the next queued buffer.
        private operator fun get(offset: Int): Short {
            var index = currentBufferOffset + offset

            if (index < 0) {
                val lastBuffer = currentBuffers[(currentBuffersIndex + 1) % 2]
                return lastBuffer.get(lastBuffer.size + index)
            }

            var currentBuffer = currentBuffers[currentBuffersIndex]

            // With offset 1024 into a 1024-sample buffer, get(0) gives index 1024, so the offset
            // drops to 0 and index 0 of the next buffer is read.
            if (index >= currentBuffer.size) {
                currentBufferOffset -= currentBuffer.size
                currentBuffersIndex = (currentBuffersIndex + 1) % 2

                // Waits at most one nanosecond so the mixer never stalls on an empty queue; with
                // no data the slot gets the silent dummy.
                currentBuffers[currentBuffersIndex] = combineBuffer.poll(1, TimeUnit.NANOSECONDS) ?: dummyBuffer

                currentBuffer = currentBuffers[currentBuffersIndex]

                if (currentBuffer.presentationTimeUs >= 0) {
                    lastTakenPresentationTimeInNano = currentBuffer.presentationTimeUs * 1000
                    lastTakenTakeTime = System.nanoTime()
                } else {
                    lastTakenTakeTime = -1
                }
                // Only one switch per read: if the index still lies past the new buffer,
                // SampleInfo returns 0.
                index = currentBufferOffset + offset
            }

            lastBufferIndex = index
            return currentBuffer.get(index)
        }

        internal fun get16BitSamples(buffer: ShortArray, targetRate: Int): Boolean {
            startNewIndex()
            // For 44100 Hz into 48000 Hz the step is 0.91875; at i = 3 the position is 2.75625, so
            // the sample is 0.24375 of source sample 2 plus 0.75625 of sample 3.
            val sampleDiff = (this.sampleRate.toFloat()) / targetRate

            for (i in buffer.indices) {
                val sample: Short

                if (sampleDiff == 1.0f) {
                    sample = this[i]
                } else {
                    // Linear interpolation between the two neighbouring source samples.
                    val sampleIndex = i * sampleDiff
                    val subSample = (sampleIndex - Math.floor(sampleIndex.toDouble()).toFloat())
                    val ceilSampleIndex = Math.ceil(sampleIndex.toDouble()).toInt()
                    sample = ((this[sampleIndex.toInt()] * (1 - subSample)) + (this[ceilSampleIndex] * subSample)).toInt().toShort()
                }

                buffer[i] = sample

                // Muted tracks still read and advance, so they stay in step with the others.
                if (muted) {
                    buffer[i] = 0
                }
            }
            return true
        }
    }

    private class SampleInfo(val presentationTimeUs: Long = -1,
                             private val samples: ShortArray) {

        // Outside its samples, e.g. in the empty dummy buffer, a buffer reads as silence.
        operator fun get(index: Int): Short {
            return samples.getOrElse(index) { 0 }
        }

        override fun equals(other: Any?): Boolean {
            return other is SampleInfo
                    && samples == other.samples
                    && presentationTimeUs == other.presentationTimeUs
        }

        override fun hashCode(): Int {
            var result = samples.contentHashCode()
            result = 31 * result + presentationTimeUs.hashCode()
            return result
        }

        override fun toString(): String {
            return "SampleInfo(samples=${samples.contentToString()}, presentationTimeUs=$presentationTimeUs)"
        }

        val size: Int
            get() = samples.size

    }

    companion object {
        private val instance by lazy { MultiAudio() }

        /**
         * Mixes samplesToAdd into result in place, one pair at a time; the mixer passes the
         * default control of 0.
         */
        fun mixSample(result: ShortArray, samplesToAdd: ShortArray, control: Float = 0f) {

            if (result.size != samplesToAdd.size) {
                throw IllegalArgumentException("array size must be equal")
            }

            for (i in result.indices) {
                result[i] = mixSample(result[i], samplesToAdd[i], control).toShort()
            }
        }

        // Mixes two samples in unsigned space so the sum stays within the 16 bit range.
        fun mixSample(sampleA: Short, sampleB: Short, control: Float): Int {
            val control1 = (1f - control).butMax(1f)
            val control2 = (1f + control).butMax(1f)
            // Shifts both samples to unsigned space, so silence sits at 32768.
            val sampleInt1 = (sampleA * control1).roundToInt() + 32768
            val sampleInt2 = (sampleB * control2).roundToInt() + 32768

            // With both weights at 1, silence and -16384 give 16384 * 32768 / 32768 = 16384, that
            // is -16384, so silence leaves the other sample unchanged; 8192 and 8192 give 2 *
            // 81920 - 51200 - 65536 = 47104, that is 14336, below the plain sum of 16384.
            val resultInt = if (sampleInt1 < 32768 || sampleInt2 < 32768) {
                sampleInt1 * sampleInt2 / 32768
            } else {
                (2 * (sampleInt1 + sampleInt2) - sampleInt1 * sampleInt2 / 32768 - 65536)
            }

            // A result of 65536 maps to 32767, the top of the Short range; other results are
            // shifted back to signed and clamped.
            return if (resultInt == 65536) {
                32767
            } else {
                return (resultInt - 32768).clamp(-32768, 32767)
            }
        }
    }
}
