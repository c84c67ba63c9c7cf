/*
 * Encodes the audio track of a video composition into the shared muxer, using two worker threads
 * around one codec. The decode thread reads PCM from the source of whichever composition part
 * covers the current timeline position. When an overlay exists, it mixes the overlay PCM in and
 * queues the buffer into the codec. The drain thread pulls encoded output and writes it to the
 * muxer once the output format has produced a track. The caller starts the codec and both threads,
 * then raises the target time as video progresses, then ends input, then stops. The threads share
 * the timeline position, the flush flag and a sleep lock.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.backend.encoder.AudioCodec
import ly.img.android.pesdk.backend.encoder.MultiAudio
import ly.img.android.pesdk.backend.model.DelegateWrapperList
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.kotlin_extension.get
import ly.img.android.pesdk.kotlin_extension.setField
import ly.img.android.pesdk.utils.PCMAudioData
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread
import ly.img.android.pesdk.utils.convert

/**
 * The start and end bounds are global composition times in nanoseconds, and queued timestamps are
 * measured from the start bound.
 */
class CompositionAudioEncoder(private val stateHandler: StateHandler, private val muxer: NativeMediaMuxer,
                              private val codec: AudioCodec, private val startAtNanosecond: Long, private val endAtNanosecond: Long) : CodecEncoder {

    companion object {
        // Default values for decoder if the format is not defined, Fallback to STEREO 44100 HZ
        @JvmField
        var DEFAULT_SAMPLE_RATE = 44100 // samples per seconds
        /**
         * Used only when the codec format lacks a channel count key.
         */
        @JvmField
        var DEFAULT_CHANNEL_COUNT = 2// should be always the same 2 or 1.
        @JvmField
        var DEFAULT_CHANNEL_MASK = AudioFormat.CHANNEL_OUT_STEREO // mask set up for the channel
    }



    /**
     * The settings objects are fetched once at construction, so later reads go to these same
     * instances.
     */
    private val videoComposition : VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]
    private val trimSettings : TrimSettings = stateHandler[TrimSettings::class]
    private val audioOverlay : AudioOverlaySettings = stateHandler[AudioOverlaySettings::class]

    /**
     * Set under the sleep lock, and the decode thread reads it under that lock, so a stop request
     * cannot slip in between its failed decode and its sleep.
     */
    @Volatile
    internal var audioDecoderAskToStop: Boolean = false

    /**
     * Set by the decode thread once a stop was requested and no more audio was due, which ends its
     * loop.
     */
    @Volatile
    internal var audioEncoderDone: Boolean = false

    /**
     * Checked by the drain loop only when the codec has no output ready, so pending output is
     * still written before it quits.
     */
    private var encoderAskToStop: Boolean = false


    /**
     * Becomes true when the codec emits its end-of-stream buffer. After that, decoding returns
     * false and the end-of-input signal is skipped.
     */
    private var endOfStreamIsFlushed: Boolean = false

    private var mediaFormat: MediaFormat = codec.format

    private var trackIndex = -1
    private var bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
    private var sampleRate = mediaFormat.get(MediaFormat.KEY_SAMPLE_RATE, DEFAULT_SAMPLE_RATE)
    private var channelCount = mediaFormat.get(MediaFormat.KEY_CHANNEL_COUNT, DEFAULT_CHANNEL_COUNT)
    private val channelMask = mediaFormat.get(MediaFormat.KEY_CHANNEL_MASK, DEFAULT_CHANNEL_MASK)
    /**
     * The min buffer size is in bytes and each 16-bit sample is two bytes, so a result of 3528
     * gives 1764 shorts. The array is replaced whenever the codec input buffer capacity differs.
     */
    internal var sampleBuffer: ShortArray = ShortArray(AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT) / 2)
    internal var overlaySampleBuffer: ShortArray = ShortArray(AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT) / 2)
    private var encoderOutputBuffers = OutputBufferCompat(codec)
    /**
     * Created on the first decode, after the codec has started.
     */
    private val encoderInputBuffers: InputBufferCompat by lazy { InputBufferCompat(codec) }
    /**
     * Microseconds from the codec are widened to the last nanosecond of that microsecond, so 1500
     * µs becomes 1500999 ns.
     */
    private var encodedPresentationTimeInNanoseconds = -1L





    /**
     * Target time, relative to the start bound, up to which the decode thread fills input. It is
     * written under the sleep lock.
     */
    internal var maxPresentationTimeInNanoseconds = 0L

    internal val audioDecoderSleepLock = ReentrantLock()


    /**
     * If an attempt finds nothing to do, the thread retries under the lock, because decodeSource
     * takes the same lock to raise the target. After that retry it either marks itself done, if a
     * stop was requested, or sleeps until it is woken.
     */
    private val decodeThread = SingletonReference(producer = {TerminableThread("Decoder " + System.nanoTime(), {
        val encoder = this
        while (it.isAlive && !encoder.audioEncoderDone) {
            if (!encoder.decodeSourceFrame(maxPresentationTimeInNanoseconds, false)) {
                encoder.audioDecoderSleepLock.withLock {
                    if (!encoder.decodeSourceFrame(maxPresentationTimeInNanoseconds, false)) {
                        if (encoder.audioDecoderAskToStop) {
                            encoder.audioEncoderDone = true
                        } else
                            it.notifySleep()
                    }
                }
            }
        }
    })})
    private val encodeThread = SingletonReference(producer = {TerminableThread("Encoder " + System.nanoTime(), { drainEncoder(it) })})


    /**
     * One PCM reader per composition video, taken from that part's video source.
     */
    private var audioSources = DelegateWrapperList<VideoCompositionSettings.CompositionPart, PCMAudioData>(videoComposition.videos) {
        PCMAudioData(AudioSource.create(it.videoSource))
    }

    /**
     * Global timeline position of the next sample to queue. It advances after each queued buffer.
     */
    private var currentGlobalPresentationTimeNanoseconds: Long = startAtNanosecond

    /**
     * Null when no overlay audio is set, in which case no mixing happens.
     */
    private val overlayPcmPart : PCMAudioData?

    init {
        muxer.addEncoder(this)
        overlayPcmPart = audioOverlay.audioOverlay?.audioSource?.let { PCMAudioData(it) }
    }

    /**
     * Raises the target and wakes the decode thread under one lock, so the wake cannot be lost
     * while the thread is deciding to sleep.
     */
    fun decodeSource(maxPresentationTimeInNanoseconds: Long) {

        audioDecoderSleepLock.withLock {
            this.maxPresentationTimeInNanoseconds = maxPresentationTimeInNanoseconds
            decodeThread.ifExists?.awakeIfSleeping()
        }

    }

    /**
     * Converts the relative target to global time and fills at most one codec input buffer from
     * the current position. It returns true if the position was behind the target on entry, even
     * when no input buffer became free, so the caller tries again. For example, with start 1 s and
     * target 0.5 s the global target is 1.5 s. A position of 1.2 s yields true, and a position of
     * 1.6 s yields false.
     */
    internal fun decodeSourceFrame(relativeTimeInNanoseconds: Long, signalEndOfStream: Boolean): Boolean {

        if(endOfStreamIsFlushed) return false
        val audioEncodeTimeInNanoseconds = relativeTimeInNanoseconds + startAtNanosecond
        if(audioEncodeTimeInNanoseconds < currentGlobalPresentationTimeNanoseconds) return false

        val startPresentationTimeInNanoseconds = currentGlobalPresentationTimeNanoseconds
        var decodePresentationTimeInNanoseconds = currentGlobalPresentationTimeNanoseconds

        // No audio source at the current position means there is nothing to queue.
        val pcmPart = getAudioPart(currentGlobalPresentationTimeNanoseconds) ?: return false
        val part = getCompositionPart(currentGlobalPresentationTimeNanoseconds)
        val musicAudio = overlayPcmPart

        try {
            // Waits up to 500,000 µs for a free input buffer.
            val index = codec.dequeueInputBuffer(500 * 1000)
            if (index >= 0) {
                val byteBuffer = encoderInputBuffers[index]
                // Views the codec buffer as 16-bit samples in the PCM byte order, so its capacity
                // is counted in samples.
                val shortBuffer = byteBuffer?.order(AudioSource.PCM_BYTE_ORDER)?.asShortBuffer()
                val samplesCount = shortBuffer?.run {
                    clear()
                    capacity()
                }

                if (shortBuffer != null && samplesCount != null) {


                    if (part != null) {
                        // Maps the global position into the part's own source time.
                        val internalPresentationTimeInNano = part.getInternalPresentationTimeInNano(decodePresentationTimeInNanoseconds)

                        val audioBuffer = (sampleBuffer.takeIf { sampleBuffer.size == samplesCount }
                                ?: ShortArray(samplesCount).setField(::sampleBuffer))

                        // Reuse the overlay buffer only if it matches the size of the input buffer
                        val overSampleBuffer = if(musicAudio != null) {
                            (overlaySampleBuffer.takeIf { overlaySampleBuffer.size == samplesCount }
                                ?: ShortArray(samplesCount).setField(::overlaySampleBuffer))
                        } else null

                        // Fill the overlay audio
                        musicAudio?.readData(
                                overSampleBuffer!!,
                                decodePresentationTimeInNanoseconds - trimSettings.startTimeInNanoseconds + audioOverlay.startInNanoseconds,
                                sampleRate,
                                channelCount
                        )

                        // Fill the video audio data
                        val readBytes = pcmPart.readData(audioBuffer, internalPresentationTimeInNano, sampleRate, channelCount)


                        // mix the music with the video data
                        if(overSampleBuffer != null)
                            // Mixes the overlay into the video samples in place, weighted by the
                            // overlay level.
                            MultiAudio.mixSample(audioBuffer, overSampleBuffer, audioOverlay.audioLevel)

                        shortBuffer.put(audioBuffer)
                                .position(0)

                        // The next global position is derived from how much the part read, which
                        // lets parts of different lengths chain.
                        decodePresentationTimeInNanoseconds = part.getGlobalPresentationTimeInNano(readBytes)

                    } else {
                        // A position outside every part ends the stream below.
                        decodePresentationTimeInNanoseconds = -1
                    }

                    // Flags end of stream once the next position reaches the end bound or is
                    // negative. With an end of 10 s, a next position of 10.02 s sets the flag.
                    val flags = if (!(decodePresentationTimeInNanoseconds >= endAtNanosecond || decodePresentationTimeInNanoseconds < 0))
                        0
                    else MediaCodec.BUFFER_FLAG_END_OF_STREAM


                    // The timestamp is relative to the start bound. With a position of 1.2 s and a
                    // start of 1 s, that is 200,000 µs.
                    codec.queueInputBuffer(
                            index,
                            0,
                            sampleBuffer.size * 2,
                            (currentGlobalPresentationTimeNanoseconds - startAtNanosecond).convert(TimeUnit.NANOSECONDS, TimeUnit.MICROSECONDS),
                            flags
                    )
                    currentGlobalPresentationTimeNanoseconds = decodePresentationTimeInNanoseconds
                }

            }
        } catch (e: Exception) {
            // The exception is logged and the position is kept, so the same span is tried again.
            e.printStackTrace()
        }

        val isFinished = startPresentationTimeInNanoseconds < audioEncodeTimeInNanoseconds

        // Closes the codec input only when asked to and no data was due.
        if (signalEndOfStream && !isFinished)
            codec.signalEndOfInputStream()

        return isFinished
    }

    /**
     * Raises the stop flag under the lock and joins the decode thread. The codec end-of-input is
     * then signalled only if end of stream has not already come out of the codec.
     */
    fun signalEndOfInputStream() {
        audioDecoderSleepLock.withLock {
            audioDecoderAskToStop = true
        }
        decodeThread.destroy { it.join() }

        if (!endOfStreamIsFlushed)
            try {
                codec.signalEndOfInputStream()

            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }

    }


    /**
     * The codec must run before either thread touches it.
     */
    fun start() {
        codec.start()
        decodeThread.value.start()
        encodeThread.value.start()
    }


    internal fun drainEncoder(terminableLoop: TerminableLoop) {
        while (terminableLoop.isAlive && !endOfStreamIsFlushed) {
            // Once a track exists, output is held back until the muxer has started, so no sample
            // is written too early.
            if (!muxer.muxerStarted && trackIndex != -1) {
                Thread.sleep(1)
                continue
            }
            // A zero timeout polls without blocking, so the loop keeps spinning until output
            // arrives.
            val bufferPosition = codec.dequeueOutputBuffer(bufferInfo, 0)

            if (bufferPosition >= 0) {

                val encodedData = encoderOutputBuffers[bufferPosition]
                        ?: throw RuntimeException("EncoderOutputBuffer $bufferPosition was null.")

                encodedPresentationTimeInNanoseconds = bufferInfo.presentationTimeUs * 1000 + 999

                // Codec config data is not written as sample data.
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && bufferInfo.size != 0) {

                    // Limits the buffer to the valid encoded bytes that the codec reported.
                    encodedData.position(bufferInfo.offset)
                    encodedData.limit(bufferInfo.offset + bufferInfo.size)
                     muxer.writeSampleData(trackIndex, encodedData, bufferInfo)
                }

                // The output buffer is handed back without rendering, which frees it for more
                // encoded data.
                codec.releaseOutputBuffer(bufferPosition, false)

                val endOfStream = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                if (endOfStream) {
                    endOfStreamIsFlushed = true
                }

            } else if (bufferPosition == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (encoderAskToStop) terminableLoop.isAlive = false

            } else if (bufferPosition == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                encoderOutputBuffers.refresh()

            } else if (bufferPosition == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val newFormat = codec.native.outputFormat
                // The output format is only known after encoding begins, so the muxer track is
                // added here.
                trackIndex = muxer.addTrack(newFormat)


            } else {
                Log.w("Encoder", "unexpected result from audioEncoder.dequeueOutputBuffer: $bufferPosition")
                // let's ignore it
            }
        }

    }


    /**
     * getOrNull yields null when the index is outside the source list.
     */
    private fun getAudioPart(absoluteTimeInNanosecond: Long) = audioSources.getOrNull(videoComposition.getPartIndexAtNanoTime(absoluteTimeInNanosecond))

    private fun getCompositionPart(absoluteTimeInNanosecond: Long) = videoComposition.getPartAtNanoTime(absoluteTimeInNanosecond)


    fun stop() {
        // Without a prior end of input the decode thread still runs; it ends before the codec is released.
        decodeThread.destroy { it.terminateSync() }

        // The codec is released only after the drain thread has terminated, so it is never stopped
        // while being drained.
        if (encodeThread.exists()) {
            encoderAskToStop = true
            encodeThread.destroy {
                it.terminateSync(false)
                release()
            }
        }
    }

    /**
     * The codec is stopped before it is released, then the cached PCM readers are freed.
     */
    private fun release() {
        codec.stop()
        codec.release()
        audioSources.releaseWrapperCache()
    }


}
