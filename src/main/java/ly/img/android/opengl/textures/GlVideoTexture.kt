package ly.img.android.opengl.textures

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaExtractor
import android.os.Build
import android.util.Log
import android.view.Surface

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler
import ly.img.android.pesdk.kotlin_extension.AtomicSleep
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread

open class GlVideoTexture
/**
 * Creates a video texture of a specific size for rendering video via attaching a surface texture.
 *
 * @param width specifies the width of the texture to be created.
 * @param height specifies the height of the texture to be created.
 */
constructor(width: Int = 1, height: Int = 1) : GlSurfaceTexture(width, height), SurfaceTexture.OnFrameAvailableListener {
    // Fair lock that serializes seek, pause and play on the sources with audio buffer filling.
    private val seekLock = ReentrantLock(true)

    private val waitForFrameLock = ReentrantLock(true)

    private val isFrameRendered = AtomicSleep(false)

    private val isFrameRequested = AtomicBoolean(false)

    /**
     * Returns the time in nanoseconds from the last returned video frame.
     * Can only be used after `waitForNextFrame` returns `true`!!!
     */
    var nextPresentationTimeInNanoseconds = 0L

    private var videoDecoderState: VideoDecoderState = VideoDecoderState()
    private var videoSource: VideoSource? = null

    /**
     * Will be called when a new frame is available on the surface texture.
     */
    var onUpdate: ((GlVideoTexture) -> Unit)? = null
    val rotation: Int
        get() = if (videoSource != null) {
            // Without a source, the rotation is 0.
            videoSource!!.rotation
        } else {
            0
        }

    private var audioSource: AudioSource? = null


    /**
     * Returns if there are new frame available and are ready for reading
     */
    @Volatile
    var nextFrameAvailable: Boolean = false
        private set


    private fun excludeCodecAndRestart() {
        videoSource?.swapBrokenDecoder()
        startDecoding()
    }

    /**
     * Features for advanced use only
     */
    var enabledExternalTickTime: Boolean = false
        get() = field && videoDecoderState.isInStreamMode
    var externalTickTime = 0L

    // Time source priority: external tick, then the frozen position while paused, then the audio
    // clock when audio is decoded, else wall time since startTime.
    private val currentTimeInNanoseconds: Long
        get() = if (enabledExternalTickTime) {
            externalTickTime
        } else if (videoDecoderState.isInTemporalPausedMode) {
            videoDecoderState.presentationTimeInNanoseconds
        } else if (decodeAudio && audioSource != null) {
            audioSource!!.playTimeInNanoseconds
        } else {
            System.nanoTime() - startTime
        }

    private var shouldPlayAudio = false

    /**
     * Set's if the audio track of the video should get played
     * The source have to support audio track otherwise it will not get played!
     */
    var playAudio: Boolean = false
        set(play) {
            // Audio can be enabled only when the source has an audio track.
            if (audioSource != null) {
                field = play
                setDecodeAudio(play)
                shouldPlayAudio = play
            } else {
                field = false
            }
        }
    private var startTime = System.nanoTime()
    private var shouldPause = AtomicBoolean(false)
    private var shouldPlay = AtomicBoolean(false)
    private var decodeAudio = false
    private val videoDecoderRunnable = DoExtractVideoFrames()
    private val audioDecoderRunnable = DoExtractAudioFrames()
    private var currentVideoDecoderThread: TerminableThread? = null
    private var currentAudioDecoderThread: TerminableThread? = null

    private val isAudioDecoderRunning: Boolean
        get() {
            // A local copy is used so the null check and the call see the same thread.
            val currentAudioDecoderThread = currentAudioDecoderThread
            return currentAudioDecoderThread != null && currentAudioDecoderThread.willStayRunning()
        }

    private val isVideoDecoderRunning: Boolean
        get() {
            val currentVideoDecoderThread = currentVideoDecoderThread
            return currentVideoDecoderThread != null && currentVideoDecoderThread.willStayRunning()
        }

    @Synchronized
    private fun requestFrame() {
        waitForFrameLock.withLock {
            isFrameRequested.set(true)
            val thread = currentVideoDecoderThread
            // With no decoder thread there is nothing to wake. The flag stays set for the next
            // thread.
            thread?.awakeIfSleeping() ?: return
        }
    }

    private fun setDecodeAudio(decodeAudio: Boolean) {
        if (decodeAudio && !this.decodeAudio && !isAudioDecoderRunning) {
            val thread = TerminableThread("audio decoder", audioDecoderRunnable)
            thread.start()
            currentAudioDecoderThread = thread
        }

        if (!decodeAudio && !this.decodeAudio) {
            val thread = currentAudioDecoderThread
            thread?.terminateAsync()
            currentAudioDecoderThread = null
        }
        this.decodeAudio = decodeAudio
    }

    private fun startDecoding() {
        if (!isVideoDecoderRunning) {
            val currentVideoDecoderThread = TerminableThread("video decoder", videoDecoderRunnable)
            // A crash swaps in another decoder and starts a fresh thread instead of ending
            // playback.
            currentVideoDecoderThread.uncaughtExceptionHandler = object : Thread.UncaughtExceptionHandler {
                override fun uncaughtException(thread: Thread, ex: Throwable) {
                    Log.e("PESDK-Video-Decoder", "Video thread crashed, retry decoding with other decoder", ex)
                    excludeCodecAndRestart()
                }
            }
            currentVideoDecoderThread.start()
            this.currentVideoDecoderThread = currentVideoDecoderThread
            if (decodeAudio && !isAudioDecoderRunning) {
                val currentAudioDecoderThread = TerminableThread("audio decoder", audioDecoderRunnable)
                currentAudioDecoderThread.start()
                this.currentAudioDecoderThread = currentAudioDecoderThread
            }
        }
    }

    override fun onAttach(attachId: Int) {
        super.onAttach(attachId)

        // Decoding starts on attach only on API level JELLY_BEAN or higher.
        if (videoSource != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startDecoding()
        }

        // Each new frame on the surface texture triggers onUpdate.
        surfaceTexture?.setOnFrameAvailableListener(this)
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        this.onUpdate?.invoke(this)
    }


    override fun onRelease() {
        surfaceTexture?.setOnFrameAvailableListener(null)

        val videoSource: VideoSource? = videoSource
        val audioSource: AudioSource? = audioSource
        val audioThread = currentAudioDecoderThread
        audioThread?.terminateAsync { audioSource?.release() }
        currentAudioDecoderThread = null
        val videoThread = currentVideoDecoderThread
        videoThread?.terminateAsync { videoSource?.release() }
        currentVideoDecoderThread = null
        this.videoSource = null
        this.audioSource = null

        super.onRelease()
    }

    /**
     * Starts video and audio decoder thread in stream mode.
     * It sets `isInStreamMode` to true on the current `videoDecoderState`.
     *
     *
     * This will also restart the [currentTimeInNanoseconds]
     *
     * @param timeInNanoseconds the time where the video decoder should start
     * @param start if true the playback gets started, otherwise it gets paused
     * @param looping if true the decoder will play from `minFrameTimeInNanoseconds` to `maxFrameTimeInNanoseconds` and then immediately from the beginning
     */
    open fun playVideoAndAudio(timeInNanoseconds: Long, start: Boolean, looping: Boolean) {

        shouldPause.set(!start)
        shouldPlay.set(start)

        val currentVideoSource = videoSource
        if (currentVideoSource != null) {
            this.externalTickTime = 0L

            if (shouldPlayAudio) {
                setDecodeAudio(true)
                audioSource?.setPlayAsOutput(true)
            }

            // Changes are made on a copy and published with a single assignment, so the decoder
            // thread, which reads videoDecoderState once per loop pass, never sees a half-updated
            // state.
            val copy = VideoDecoderState.obtain(videoDecoderState)
            copy.loopVideo = looping
            copy.isInStreamMode = true
            copy.isInSeekMode = false
            copy.isInTemporalPausedMode = false
            val frameDuration = currentVideoSource.framesDurationInNanoseconds(2)

            if (timeInNanoseconds >= 0) {
                val t = timeInNanoseconds.butMin(copy.minFrameTimeInNanoseconds)
                val vt = copy.presentationTimeInNanoseconds
                // Seeks only when the requested time is more than frameDuration away from the
                // current position. With frameDuration 66_000_000 and vt 1_000_000_000, any t from
                // 934_000_000 to 1_066_000_000 keeps streaming without a seek.
                if (t - frameDuration > vt || t + frameDuration < vt) {
                    // Stream should starts somewhere in the loop or need to skip back
                    copy.seekTimeInNanos = t
                    copy.presentationTimeInNanoseconds = t
                }
            }
            videoDecoderState = copy
            wakeUpThreadWhenNeeded()
            startDecoding()

            // Restarts the wall clock at the position where the new playback starts.
            startTime = System.nanoTime() - copy.presentationTimeInNanoseconds
            nextFrameAvailable = true
        }
    }

    /**
     * Releases the audio and the video source.
     */
    open fun releaseSource() {
        audioSource?.release()
        audioSource = null
        videoSource?.release()
        videoSource = null
    }

    /**
     * Seeks the decoder to a specific point in time.
     */
    open fun seekTo(timeInNanoseconds: Long) {
        val copy = VideoDecoderState.obtain(videoDecoderState)
        copy.seekTimeInNanos = timeInNanoseconds
        videoDecoderState = copy
        wakeUpThreadWhenNeeded()
        nextFrameAvailable = true
    }

    /**
     * Sets a video source and stops video playback.
     * To start playback or decoding please use [playVideoAndAudio] or [startFrameByFrameMode]
     */
    open fun setSource(videoSource: VideoSource, autoPlay: Boolean) {
        // Old threads finish with the old sources before they are replaced.
        stopVideoAndAudioDecoding(true)
        this.videoSource = videoSource
        // A failing or audio-less source leaves audioSource null, and video plays silently.
        this.audioSource = try {
            AudioSource.create(videoSource).apply {
                setPlayAsOutput(autoPlay)
            }.takeIf { it.hasAudio() }
        } catch (e: Exception) {
            /*NON BLOCK*/
            null
        }
        // The playAudio setter forces false anyway when audioSource is null.
        playAudio = autoPlay && audioSource != null

        if (isAttached) {
            startDecoding()
        }
    }

    /**
     * Sets the min and max frame time of the decoding.
     * The range minFrameTime -> maxFrameTime is also used as loop for endless decoding.
     */
    fun setTimeRangeInNano(min: Long, max: Long) {
        val copy = VideoDecoderState.obtain(videoDecoderState)
        copy.minFrameTimeInNanoseconds = min
        copy.maxFrameTimeInNanoseconds = max
        videoDecoderState = copy
        wakeUpThreadWhenNeeded()
    }

    /**
     * Starts decoding the current source in frame by frame mode at a specific time
     * This will automatically stop the video audio decoding
     *
     *
     * Use [waitForNextFrame] to get the decoded frame
     *
     * @param timeInNanoseconds The time where the video decoding should start
     */
    open fun startFrameByFrameMode(timeInNanoseconds: Long) {
        val copy = VideoDecoderState.obtain(videoDecoderState)
        copy.isInStreamMode = false
        copy.seekTimeInNanos = timeInNanoseconds
        copy.startAtNanosecond = timeInNanoseconds
        copy.presentationTimeInNanoseconds = timeInNanoseconds
        copy.isInTemporalPausedMode = false
        videoDecoderState = copy
        wakeUpThreadWhenNeeded()
        setDecodeAudio(false)
        audioSource?.setPlayAsOutput(false)
        if (isAttached) {
            startDecoding()
        }
    }

    /**
     * Stops video playback at the current frame.
     */
    open fun stopVideo() {
        if (videoSource != null) {
            val copy = VideoDecoderState.obtain(videoDecoderState)
            // Sleep interval in milliseconds for each decoder pass while paused.
            copy.temporalWaitTime = 30L
            copy.isInTemporalPausedMode = true
            videoDecoderState = copy
            wakeUpThreadWhenNeeded()
        }
    }

    /**
     * Stops video and audio decoder thread and release all sources.
     */
    open fun stopVideoAndAudioDecoding(synchronized: Boolean = false) {
        // Cleared under seekLock, which the audio loop also holds while it checks this flag, so
        // audio filling stops before the threads are terminated.
        seekLock.withLock {
            nextFrameAvailable = false
        }
        isFrameRendered.set(false)
        if (synchronized) {
            currentVideoDecoderThread?.terminateSync()
            currentVideoDecoderThread = null
            currentAudioDecoderThread?.terminateSync()
            currentAudioDecoderThread = null
            videoSource?.release()
            audioSource?.release()
        } else {
            val videoSource: VideoSource? = videoSource
            val audioSource: AudioSource? = audioSource
            currentAudioDecoderThread?.terminateAsync { audioSource?.release() }
            currentAudioDecoderThread = null
            currentVideoDecoderThread?.terminateAsync { videoSource?.release() }
            currentVideoDecoderThread = null
        }

        // Clean up
        seekLock.withLock {
            isFrameRendered.set(false)
            nextFrameAvailable = true
        }

        // Decoding restarts from a default state: stream mode, no pending seek, range 0..0.
        videoDecoderState = VideoDecoderState.obtain()
    }

    /**
     * Runs in gl surface thread and blocks until the next frame is decoded.
     *
     * @return returns `true` if there where a frame decoded
     */
    open fun waitForNextFrame(): Boolean {
        if (nextFrameAvailable) {
            isFrameRendered.set(false)
            requestFrame()
            // Blocks until the decoder renders a frame, or reports the end by setting
            // nextFrameAvailable to false before releasing this wait.
            isFrameRendered.waitUntilTrue()
        }
        return nextFrameAvailable
    }

    fun wakeUpThreadWhenNeeded() {
        waitForFrameLock.withLock {
            val videoDecoderState = videoDecoderState
            // Wakes the decoder only in states where it has work: streaming, paused, seeking or a
            // pending seek.
            if (videoDecoderState.isInStreamMode
                    || videoDecoderState.isInTemporalPausedMode
                    || videoDecoderState.isInSeekMode
                    || videoDecoderState.seekTimeInNanos >= 0) {
                isFrameRequested.set(true)
                val thread = currentVideoDecoderThread
                thread?.awakeIfSleeping() ?: return
            }
        }
    }


    private fun videoFrameIsRepresentativeYet(state: VideoDecoderState, presentationTimeInNanoseconds: Long): Boolean {
        if (state.seekTimeInNanos >= 0 || state.isInTemporalPausedMode || state.isInSeekMode) {
            return true
        } else if (state.isInStreamMode) {
            // Nanoseconds to milliseconds. A frame due 25_000_000 ns ahead gives 25. The caller's
            // loop re-checks after each sleep, so clock changes are picked up.
            val sleepMilliseconds = (presentationTimeInNanoseconds - currentTimeInNanoseconds) / 1000000
            if (sleepMilliseconds > 0) {
                Thread.sleep(sleepMilliseconds.butMax(10L))
            }
            return currentTimeInNanoseconds >= presentationTimeInNanoseconds
        } else {
            // Frames before the start position count as ready at once, so frame-by-frame mode
            // decodes up to the start point without waiting for requests.
            if (presentationTimeInNanoseconds < state.startAtNanosecond) {
                return true
            }

            waitForFrameRequest()
            // Consumes the request, so each waitForNextFrame call lets exactly one frame through.
            return isFrameRequested.compareAndSet(true, false)
        }
    }

    private fun waitForFrameRequest() {
        waitForFrameLock.withLock {
            val thread = currentVideoDecoderThread
            if (thread == null) {
                return
            } else if (!isFrameRequested.get()) {
                // The flag check and the sleep request happen under waitForFrameLock, which
                // requestFrame also holds while setting the flag and waking the thread, so a
                // request cannot land between the check and the sleep.
                thread.requestSleep()
            }
        }
    }


    private inner class DoExtractAudioFrames : (TerminableLoop) -> Unit {
        override fun invoke(terminable: TerminableLoop) {
            audioSource ?: return
            val audioSource = audioSource ?: return

            // Exit loop as soon as release was called
            while (terminable.isAlive && decodeAudio) {
                seekLock.withLock {
                    val state = videoDecoderState
                    // Audio buffers are filled only while playing, not while paused or seeking.
                    if (!(state.isInTemporalPausedMode || state.isInSeekMode) && nextFrameAvailable && audioSource.isDecoderRunning) {
                        audioSource.fillAudioTrackBuffer(0, state.currentMaxDecodeTimeInNanoseconds)
                    }
                }
            }
        }
    }

    private class VideoDecoderState : Recyclable {
        var loopVideo = true
        var isKeyFrame: Boolean = false

        var isInStreamMode = true
        /**
         * -1 means no seek pending. Any value >= 0 is a seek target.
         */
        var seekTimeInNanos = -1L
        var temporalWaitTime = 30L
        var startAtNanosecond = 0L
        var isInTemporalPausedMode = false
        var minFrameTimeInNanoseconds: Long = 0
        var maxFrameTimeInNanoseconds: Long = 0
        /**
         * Zero while paused or seeking, so no time limit is passed to the decoder in those modes.
         */
        val currentMaxDecodeTimeInNanoseconds: Long
            get() = if (isInTemporalPausedMode || isInSeekMode) {
                0
            } else {
                maxFrameTimeInNanoseconds
            }
        val currentMinDecodeTimeInNanoseconds: Long
            get() = if (isInTemporalPausedMode) {
                seekTimeInNanos
            } else if (isInSeekMode) {
                seekTimeInNanos
            } else {
                minFrameTimeInNanoseconds
            }
        var isInSeekMode: Boolean = false
        var presentationTimeInNanoseconds: Long = 0

        override fun recycle() {
            Companion.recycle(this)
        }

        override var alsoRecyclable: Recyclable? = null

        fun set(videoState: VideoDecoderState) {
            loopVideo = videoState.loopVideo
            isKeyFrame = videoState.isKeyFrame
            isInSeekMode = videoState.isInSeekMode
            isInStreamMode = videoState.isInStreamMode
            seekTimeInNanos = videoState.seekTimeInNanos
            temporalWaitTime = videoState.temporalWaitTime
            startAtNanosecond = videoState.startAtNanosecond
            isInTemporalPausedMode = videoState.isInTemporalPausedMode
            minFrameTimeInNanoseconds = videoState.minFrameTimeInNanoseconds
            maxFrameTimeInNanoseconds = videoState.maxFrameTimeInNanoseconds
            presentationTimeInNanoseconds = videoState.presentationTimeInNanoseconds
        }

        companion object : Recycler<VideoDecoderState>(5, { VideoDecoderState() }) {
            fun obtain(videoState: VideoDecoderState): VideoDecoderState {
                val state = obtain()
                state.set(videoState)
                return state
            }
        }
    }

    private inner class DoExtractVideoFrames : (TerminableLoop) -> Unit {
        override fun invoke(terminable: TerminableLoop) {
            videoSource ?: return
            val videoSource = videoSource ?: return
            setSize(videoSource.width, videoSource.height)

            var surface: Surface? = null

            // Wait for surface to be generated
            while (terminable.isAlive && surface == null) {
                surface = this@GlVideoTexture.surface
                if (surface == null) {
                    Thread.sleep(1)
                }
            }

            nextFrameAvailable = true
            startTime = System.nanoTime()

            // Exit loop as soon as release was called
            while (terminable.isAlive) {

                // A stop or the end of frame-by-frame decoding clears this flag and ends the
                // thread.
                if (!nextFrameAvailable) {
                    return
                }

                // Just return if surface was deleted. Do not panic.
                surface = this@GlVideoTexture.surface ?: return
                // The surface is re-read every pass. If it is gone, the thread ends quietly.
                videoSource.setSurface(surface)
                val videoState = videoDecoderState
                val externalTime = externalTickTime
                val renderUntilFrame = !(videoState.isInStreamMode
                        || videoState.isInTemporalPausedMode)

                val seekTimeInNano = videoState.seekTimeInNanos
                if (!videoState.isInSeekMode) {
                    // A pending seek is consumed once per pass. In seek mode it is kept, so every
                    // pass seeks again.
                    videoState.seekTimeInNanos = -1
                }
                // Seek
                if (seekTimeInNano >= 0) {
                    // Update known presentation time
                    videoState.presentationTimeInNanoseconds = seekTimeInNano
                    seekLock.withLock {
                        videoSource.seekTo(seekTimeInNano / 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC and MediaExtractor.SEEK_TO_NEXT_SYNC)
                        audioSource?.seekTo(seekTimeInNano / 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC and MediaExtractor.SEEK_TO_NEXT_SYNC)
                    }
                }

                // Decoder not running, or paused without a pending seek
                if (!videoSource.isDecoderRunning || (videoState.isInTemporalPausedMode
                                && !videoState.isInSeekMode
                                && seekTimeInNano < 0)) {
                    if (videoState.temporalWaitTime != 0L) {
                        Thread.sleep(videoState.temporalWaitTime)
                    }
                } else { // Not paused, or in seek mode, or a seek is pending

                    var lastPresentationTime: Long = -1

                    // Calculate min and max values.
                    var minTime = videoState.currentMinDecodeTimeInNanoseconds
                    var maxTime = videoState.currentMaxDecodeTimeInNanoseconds

                    // Get the buffer from the decoder.
                    if (enabledExternalTickTime) {
                        minTime = minTime.butMin(externalTime - videoSource.framesDurationInNanoseconds(2))
                    }
                    // The decoder works in microseconds: 1_500_000_000 ns becomes 1_500_000 µs.
                    nextFrameAvailable = videoSource.pullNextFrame(minTime / 1000, maxTime / 1000) { fetchedBufferInfo: MediaCodec.BufferInfo ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val isKeyFrame = fetchedBufferInfo.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0
                            videoState.isKeyFrame = isKeyFrame
                        } else {
                            videoState.isKeyFrame = false
                        }

                        // Converted back to nanoseconds. It stays -1 when no frame was pulled.
                        lastPresentationTime = fetchedBufferInfo.presentationTimeUs * 1000
                    }

                    // No frame was pulled in frame by frame mode, so decoding has ended
                    if (renderUntilFrame && lastPresentationTime < 0) {
                        nextFrameAvailable = false
                        isFrameRendered.set(true)
                        return
                    }
                    invalidateSurface()
                    nextPresentationTimeInNanoseconds = lastPresentationTime

                    // We wait until the next frame should be visible on the screen
                    while (terminable.isAlive && !videoFrameIsRepresentativeYet(videoDecoderState, lastPresentationTime)) {
                        // When we use the external tick time, we don't want to wait until the frame should been streamed.
                        if (!enabledExternalTickTime) {
                            // Without an external tick, waiting happens only through the sleep
                            // inside videoFrameIsRepresentativeYet.
                            continue
                        }

                        // externalTickTime used for displaying frame by frame, we give 1 frame span buffer for each side
                        val frameSpanTime = videoSource.framesDurationInNanoseconds(2)
                        val currentExternalTime = externalTickTime
                        minTime = minTime.butMin(currentExternalTime - frameSpanTime)
                        maxTime = maxTime.butMax(currentExternalTime + frameSpanTime)
                        // When the external tick moves outside the window around the last frame,
                        // the seek is written to the live videoDecoderState, not to the snapshot,
                        // so the next pass picks it up and seeks.
                        if (minTime > lastPresentationTime || maxTime < lastPresentationTime) {
                            // If the current externalTime is outside of min & the max decoded frame rate we need to seek there
                            videoDecoderState.seekTimeInNanos = currentExternalTime
                            break
                        }
                    }

                    // Falls back to the range end when no frame was pulled (-1) or the frame is at
                    // 0.
                    videoState.presentationTimeInNanoseconds = if (lastPresentationTime > 0) lastPresentationTime else videoState.maxFrameTimeInNanoseconds

                    // seek back to the min time when the stream reached its end
                    if (videoState.isInStreamMode && !nextFrameAvailable) {
                        // return to beginning of the min time
                        seekLock.withLock {
                            // At the end of the stream, both sources return to the range start,
                            // whether or not looping is on.
                            videoSource.seekTo(videoState.minFrameTimeInNanoseconds / 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC and MediaExtractor.SEEK_TO_NEXT_SYNC)
                            audioSource?.seekTo(videoState.minFrameTimeInNanoseconds / 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC and MediaExtractor.SEEK_TO_NEXT_SYNC)
                        }

                        // Looping restarts playback and the clock through shouldPlay below.
                        // Otherwise the position stays at the range end.
                        if (videoState.loopVideo) {
                            shouldPlay.set(true)
                            videoState.presentationTimeInNanoseconds = videoState.minFrameTimeInNanoseconds
                        } else {
                            videoState.presentationTimeInNanoseconds = videoState.maxFrameTimeInNanoseconds
                        }
                    } else if (!videoState.isInStreamMode) {
                        isFrameRendered.set(true)
                    }
                }

                if (shouldPause.compareAndSet(true, false)) {
                    seekLock.withLock {
                        videoSource.pause()
                        audioSource?.pause()
                    }
                }
                if (shouldPlay.compareAndSet(true, false)) {
                    // Sets the clock so System.nanoTime() - startTime reads the current position
                    // right now. After a loop that is minFrameTimeInNanoseconds, e.g. 2 s for a
                    // minimum of 2_000_000_000, the loop start.
                    startTime = System.nanoTime() - videoState.presentationTimeInNanoseconds
                    nextFrameAvailable = true

                    seekLock.withLock {
                        videoSource.play()
                        audioSource?.play()
                    }
                }
                // Sleeps for at most 1000 ms when a sleep was requested, so the loop re-checks its
                // state even without a wake-up.
                synchronized(terminable.pauseLock) {
                    if (terminable.isAlive && terminable.sleepEnacted) {
                        try {
                            (terminable.pauseLock as Object).wait(1000)
                        } catch (ignored: InterruptedException) {
                        }
                    }
                }
            }


            // Reached only when the loop ends by termination. The early returns above leave the
            // audio thread running.
            currentAudioDecoderThread?.terminateSync()
        }
    }
}
