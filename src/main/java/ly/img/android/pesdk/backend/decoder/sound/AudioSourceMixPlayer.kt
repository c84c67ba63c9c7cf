package ly.img.android.pesdk.backend.decoder.sound

import android.media.MediaExtractor
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TerminableThread

/**
 * Plays the audio of the composition's clips along the video's presentation time, while the
 * video state is not muted.
 */
class AudioSourceMixPlayer(private val stateHandler: StateHandler) {

    private var thread: TerminableThread? = null
    private val sources = HashMap<VideoCompositionSettings.CompositionPart, AudioSource>()

    @Volatile
    private var seekRequested = false

    val isPlaying: Boolean
        get() = thread?.willStayRunning() == true

    @Synchronized
    fun play() {
        if (isPlaying) return
        seekRequested = true
        thread = TerminableThread("audio mix player") { loop ->
            var playing: AudioSource? = null
            while (loop.isAlive) {
                val time = stateHandler[VideoState::class].presentationTimeInNanoseconds
                val part = stateHandler[VideoCompositionSettings::class].getPartAtNanoTime(time)
                    ?.takeUnless { stateHandler[VideoState::class].isMuted }
                val source = part?.let { synchronized(sources) { sources.getOrPut(it) { AudioSource.create(it.videoSource) } } }
                    ?.takeIf { it.hasAudio() }
                if (source !== playing || seekRequested) {
                    seekRequested = false
                    playing?.pause()
                    source?.setPlayAsOutput(true)
                    source?.seekTo(part!!.getInternalPresentationTimeInNano(time) / 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                    source?.play()
                    playing = source
                }
                if (source == null) Thread.sleep(10) else source.fillAudioTrackBuffer(0, 0)
            }
            playing?.pause()
        }.also { it.start() }
    }

    /**
     * Stops playing and waits for the thread, so the next [play] alone uses the decoders; it goes
     * on at the video's presentation time.
     */
    @Synchronized
    fun pause() {
        thread?.terminateSync()
        thread = null
    }

    /**
     * Plays on from that time of the composition.
     */
    fun seek(@Suppress("UNUSED_PARAMETER") timeInNanoseconds: Long) {
        seekRequested = true
    }

    /**
     * Stops playing and releases the decoders.
     */
    @Synchronized
    fun stop() {
        thread?.terminateAsync {
            synchronized(sources) {
                sources.values.forEach { it.release() }
                sources.clear()
            }
        }
        thread = null
    }
}
