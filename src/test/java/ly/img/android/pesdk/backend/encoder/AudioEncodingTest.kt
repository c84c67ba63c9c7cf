/*
 * Tests audio mixing and the audio side of video export. The first test checks MultiAudio's sample
 * arithmetic directly. The others register fake media tracks of one constant level through clip()
 * and pass-through codecs in ShadowMediaCodec, so every sample that reaches the encoder can be
 * compared with mixSample results. The last three tests check that stopping or pausing the
 * encoder, the preview player and TerminableThread leaves no thread of theirs running.
 */
package ly.img.android.pesdk.backend.encoder

import android.media.MediaFormat
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.sound.AudioSourceMixPlayer
import ly.img.android.pesdk.backend.encoder.video.CompositionAudioEncoder
import ly.img.android.pesdk.backend.encoder.video.NativeMediaMuxer
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TerminableThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AudioEncodingTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun mixingKeepsLevelsClipsAtTheLimitsAndNeedsEqualLengths() {
        val quiet = shortArrayOf(0, 1000, -1000, 0)
        val loud = shortArrayOf(0, 32000, -32000, 500)
        val mixed = quiet.copyOf()
        // The array form mixes loud into mixed in place, sample by sample.
        MultiAudio.mixSample(mixed, loud)
        // Silence mixed with silence stays silent, and the last pair shows that silence mixed with
        // 500 keeps 500 unchanged.
        assertEquals(0, mixed[0].toInt())
        // Two loud samples of one sign stay inside the 16 bit range.
        assertTrue(mixed[1] >= 32000 && mixed[1] <= 32767)
        assertTrue(mixed[2] <= -32000 && mixed[2] >= -32768)
        assertEquals(500, mixed[3].toInt())
        // At a control of 0, two full-scale samples mix to the limit itself and do not wrap around
        // to the other sign.
        assertEquals(32767, MultiAudio.mixSample(32767, 32767, 0f))
        assertEquals(-32768, MultiAudio.mixSample(-32768, -32768, 0f))
        // A control of 1 leaves the first source out, -1 the second.
        assertEquals(500, MultiAudio.mixSample(1000, 500, 1f))
        assertEquals(1000, MultiAudio.mixSample(1000, 500, -1f))

        val shorter = ShortArray(3)
        // Arrays of unequal length are rejected as a whole rather than mixed over the shorter
        // length.
        assertTrue(runCatching { MultiAudio.mixSample(shorter, loud) }.exceptionOrNull() is IllegalArgumentException)

        // A track with nothing queued reads as silence.
        val track = ShortArray(4) { 1 }
        // The call returns true even though the track's rate of 48000 differs from the 44100 asked
        // for, and it overwrites the buffer of ones.
        assertTrue(MultiAudio().Track(48000, false).get16BitSamples(track, 44100))
        assertTrue(track.all { it == 0.toShort() })
    }

    /**
     * The fake PCM tracks and the encoder format both use this rate, so a count of samples divided
     * by 8000 gives seconds.
     */
    private val rate = 8000

    /** A clip of [seconds] whose audio is one constant [level]. */
    private fun clip(name: String, seconds: Int, level: Short, video: Boolean = true): Uri {
        // No file exists at this uri; DataSource only keys the shadow extractor's tracks to it.
        val uri = Uri.parse("file:///media/$name")
        val source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri, null)
        // Clips get a video track that carries the duration and 8 dummy bytes; the music is audio
        // only.
        if (video) {
            ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 64, 64).apply {
                setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L)
            }, ByteArray(8))
        }
        // Each mono 16-bit sample takes 2 bytes, so 2 s at 8000 Hz is 32000 bytes. They are
        // written in AudioSource's byte order so that the decoder reads back the same level.
        val pcm = ByteBuffer.allocate(seconds * rate * 2).order(AudioSource.PCM_BYTE_ORDER)
        repeat(seconds * rate) { pcm.putShort(level) }
        // The "audio/raw" type is the one the tests register a pass-through decoder for.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/raw", rate, 1).apply {
            setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L)
        }, pcm.array())
        return uri
    }

    @Test
    fun theClipsAndTheOverlayReachTheEncoderInOrder() {
        val passThrough = ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) }
        ShadowMediaCodec.addDecoder("audio/raw", passThrough)
        val encoded = CopyOnWriteArrayList<Short>()
        // The encoder records each 16-bit sample before passing the bytes on. The list is
        // copy-on-write because this callback may run on a thread other than the test's.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(4096, 4096) { input, output ->
            val samples = input.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer()
            while (samples.hasRemaining()) encoded.add(samples.get())
            output.put(input)
        })

        val handler = StateHandler(RuntimeEnvironment.getApplication(), SettingsList(IMGLYProduct.VESDK).apply {
            // Clip a is 2 s at level 1000, clip b is 2 s at 2000, and the music is 4 s at 300.
            getSettingsModel<LoadSettings>().source = clip("a.mp4", 2, 1000)
        })
        handler[LoadState::class].loadSourceInfo()
        val composition = handler[VideoCompositionSettings::class]
        // Clip b is appended after clip a, so the composition runs for 4 s: a fills 0 to 2 s and b
        // fills 2 to 4 s.
        composition.addCompositionPart(
            VideoCompositionSettings.CompositionPart(VideoCompositionSettings.VideoPart(VideoSource.create(clip("b.mp4", 2, 2000))))
        )
        handler[TrimSettings::class].startTimeInNanoseconds = 1_000_000_000L
        handler[AudioOverlaySettings::class].audioOverlay = AudioTrackAsset("music", AudioSource.create(clip("music.m4a", 4, 300, video = false)))

        val output = FileOutputStream(File(folder.root, "out.mp4"))
        val muxer = NativeMediaMuxer(output.fd)
        val codec = AudioCodec(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, 1).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, 64000)
        })
        val encoder = CompositionAudioEncoder(handler, muxer, codec, 1_000_000_000L, 3_000_000_000L)
        encoder.start()
        // The sleep gives the background threads time to push the decoded audio through the
        // encoder before input is ended.
        encoder.decodeSource(2_000_000_000L)
        Thread.sleep(2000)
        // Input is ended before stop(), so the end of stream is queued while the encoder's threads
        // are still running.
        encoder.signalEndOfInputStream()
        encoder.stop()
        // stop() returns once the drain thread has ended, so nothing reaches the muxer after it.
        assertTrue(Thread.getAllStackTraces().keys.none { it.name.startsWith("Encoder ") })
        muxer.release()

        // From the trim start at 1s: clip a with the music, then clip b with the music; between them
        // the last buffer of clip a runs past its end, where only the music plays.
        val levels = encoded.distinct()
        // Because both codecs only copy bytes, the encoded values are exactly mixSample's results
        // for each clip's level with the music's 300.
        assertEquals(MultiAudio.mixSample(1000, 300, 0f).toShort(), levels.first())
        assertEquals(MultiAudio.mixSample(2000, 300, 0f).toShort(), levels.last())
        // There are at most three levels: clip a with the music, the music alone in the gap, and
        // clip b with the music.
        assertTrue(levels.size <= 3)
        // Two seconds of samples, up to the trim end, rounded up to whole buffers.
        assertTrue(encoded.size in 2 * rate..2 * rate + 4096)
    }

    @Test
    fun anExportThatStartsLaterReachesItsTargetAndStopEndsItsDecoder() {
        val passThrough = ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) }
        ShadowMediaCodec.addDecoder("audio/raw", passThrough)
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough)
        val handler = StateHandler(RuntimeEnvironment.getApplication(), SettingsList(IMGLYProduct.VESDK).apply {
            getSettingsModel<LoadSettings>().source = clip("a.mp4", 4, 1000)
        })
        handler[LoadState::class].loadSourceInfo()
        val muxer = NativeMediaMuxer(FileOutputStream(File(folder.root, "late.mp4")).fd)
        val codec = AudioCodec(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, 1).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, 64000)
        })
        val encoder = CompositionAudioEncoder(handler, muxer, codec, 1_000_000_000L, 3_000_000_000L)
        encoder.start()
        // No decodeSource call is made, so the decoder has only started on its own during this
        // wait.
        Thread.sleep(200)
        // The decoder has reached at most one buffer past the start, before the target of 1 s into the export.
        assertTrue(encoder.decodeSourceFrame(1_000_000_000L, false))
        encoder.stop()
        // stop() must also end the thread named "Decoder ", not only the encoder's drain thread.
        assertTrue(Thread.getAllStackTraces().keys.none { it.name.startsWith("Decoder ") })
        muxer.release()
    }

    @Test
    fun aPausedPreviewPlayerHasEndedItsThreadBeforeItPlaysAgain() {
        ShadowMediaCodec.addDecoder("audio/raw", ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) })
        val handler = StateHandler(RuntimeEnvironment.getApplication(), SettingsList(IMGLYProduct.VESDK).apply {
            getSettingsModel<LoadSettings>().source = clip("a.mp4", 2, 1000)
        })
        handler[LoadState::class].loadSourceInfo()
        val player = AudioSourceMixPlayer(handler)
        player.play()
        Thread.sleep(200)
        player.pause()
        // pause() alone must end the player's thread, so the following play() starts a new one
        // rather than finding the old one still running.
        assertTrue(Thread.getAllStackTraces().keys.none { it.name == "audio mix player" })
        player.play()
        player.stop()
    }

    @Test
    fun terminateSyncWaitsForTheThreadWhetherOrNotItStopsTheLoop() {
        // Both values of the flag are tried; in each case terminateSync must not return until the
        // 100 ms body has finished.
        for (stopLoop in listOf(true, false)) {
            val thread = TerminableThread("drain") { Thread.sleep(100) }
            thread.start()
            thread.terminateSync(stopLoop)
            assertFalse(thread.isAlive)
        }
    }
}
