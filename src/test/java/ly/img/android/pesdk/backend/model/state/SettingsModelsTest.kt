/*
 * Tests state models through a StateHandler built fresh in each test from a SettingsList. Load
 * probing is started by marking the editor ready and is awaited through a task on the shared
 * worker, while LoadState callbacks collect the event names in order. Further tests check how a
 * video composition lays out its parts in time and how trim and looping select a part. Others
 * check how a frame follows the crop aspect and how a text layer stores its colours, size and
 * placement.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.Paint
import android.media.MediaFormat
import android.net.Uri
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SettingsModelsTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A new handler per call keeps models from sharing state between tests; the source may be
     * null.
     */
    private fun handler(product: IMGLYProduct, source: Uri?) = StateHandler(
        RuntimeEnvironment.getApplication(),
        SettingsList(product).apply { getSettingsModel<LoadSettings>().source = source }
    )

    /** Shows the editor and waits for the probe that this starts on the worker. */
    private fun probe(handler: StateHandler): List<String> {
        val events = CopyOnWriteArrayList<String>()
        val loadState = handler[LoadState::class]
        loadState.addCallback { events.add(it) }
        handler[EditorShowState::class].isReady = true
        val probed = CountDownLatch(1)
        // The latch opens only when the worker reaches this task, and the 5 s limit makes the test
        // fail instead of hang.
        ThreadUtils.getWorker().addTask { probed.countDown() }
        assertTrue(probed.await(5, TimeUnit.SECONDS))
        return events
    }

    @Test
    fun probesAnImageAndABrokenSource() {
        // The path is relative to the module directory and points at a 24x24 drawable.
        val image = File("src/main/res/drawable/imgly_icon_undo.png")
        val imageHandler = handler(IMGLYProduct.PESDK, Uri.fromFile(image.absoluteFile))
        assertEquals(listOf("LoadState.IS_READY"), probe(imageHandler))
        val loadState = imageHandler[LoadState::class]
        assertEquals(LoadState.SourceType.IMAGE, loadState.sourceType)
        assertEquals(ImageSize(24, 24), loadState.sourceSize)

        // The bytes 0 to 63 are not a valid image, so after IS_READY the probe reports the source
        // first as broken and then as unsupported.
        val broken = folder.newFile("broken.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val brokenHandler = handler(IMGLYProduct.PESDK, Uri.fromFile(broken))
        assertEquals(
            listOf("LoadState.IS_READY", "LoadState.SOURCE_IS_BROKEN", "LoadState.SOURCE_IS_UNSUPPORTED"),
            probe(brokenHandler)
        )
        assertTrue(brokenHandler[LoadState::class].isSourceBroken())
        assertEquals(ImageSize.ZERO, brokenHandler[LoadState::class].sourceSize)

        // Without a source nothing loads; a source set later loads at the next request.
        val later = handler(IMGLYProduct.PESDK, null)
        // A null source yields no events at all, not even IS_READY.
        assertEquals(listOf<String>(), probe(later))
        later[LoadSettings::class].source = Uri.fromFile(image.absoluteFile)
        assertEquals(listOf("LoadState.IS_READY"), probe(later))
    }

    private fun video(name: String, seconds: Long): Uri {
        // The shadow extractor supplies a 640x360 video track at 25 frames per second with the
        // given duration and 16 dummy bytes.
        val uri = Uri.parse("file:///videos/$name.mp4")
        val format = MediaFormat.createVideoFormat("video/avc", 640, 360).apply {
            setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000)
            setInteger(MediaFormat.KEY_FRAME_RATE, 25)
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri, null), format, ByteArray(16))
        return uri
    }

    @Test
    fun composesClipsWithStartTimesAndTotalDuration() {
        val handler = handler(IMGLYProduct.VESDK, video("a", 2))
        handler[LoadState::class].loadSourceInfo()
        assertEquals(LoadState.SourceType.VIDEO, handler[LoadState::class].sourceType)
        val composition = handler[VideoCompositionSettings::class]
        val second = 1_000_000_000L
        assertEquals(1, composition.videos.size)

        val partA = composition.videos[0]
        val partB = VideoCompositionSettings.CompositionPart(VideoCompositionSettings.VideoPart(ly.img.android.pesdk.backend.decoder.VideoSource.create(video("b", 3))))
        val partC = VideoCompositionSettings.CompositionPart(VideoCompositionSettings.VideoPart(ly.img.android.pesdk.backend.decoder.VideoSource.create(video("c", 4))))
        composition.addCompositionPart(partB)
        composition.addCompositionPart(partC)
        // Start times add up: a lasts 2 s and b lasts 3 s, so c starts at 5 s, and c's 4 s bring
        // the total to 9 s.
        assertEquals(listOf(0L, 2 * second, 5 * second), composition.videos.map { it.globalStartInNanoseconds })
        assertEquals(9 * second, composition.durationInNanoseconds)
        assertEquals(9 * second, handler[VideoState::class].durationInNanoseconds)
        // 3 s falls in b's span from 2 s to 5 s.
        assertSame(partB, composition.getPartAtNanoTime(3 * second))

        composition.moveCompositionPart(2, 0)
        assertEquals(listOf(partC, partA, partB), composition.videos)
        // After c is moved to the front, c fills 0 to 4 s, a fills 4 to 6 s and b fills 6 to 9 s.
        assertEquals(listOf(0L, 4 * second, 6 * second), composition.videos.map { it.globalStartInNanoseconds })

        composition.removeCompositionPart(partA)
        partB.setTrim(1 * second, 2 * second)
        // With a removed and b trimmed to one second, b starts at 4 s and the total becomes 4 + 1
        // = 5 s.
        assertEquals(listOf(0L, 4 * second), composition.videos.map { it.globalStartInNanoseconds })
        assertEquals(5 * second, composition.durationInNanoseconds)
        assertTrue(partB.isTrimmed)
        // One nanosecond past 4 s already lies in b, at index 1.
        assertEquals(1, composition.getPartIndexAtNanoTime(4 * second + 1))

        // The composition is changed, but the licence does not allow it, so nothing counts.
        assertTrue(composition.hasNonDefaults())
        assertFalse(composition.isAllowedWithLicensed)
        assertFalse(handler.hasChanges())

        // Trimmed to 1s to 3s of the composition, looping wraps 3.5s back to 1.5s.
        handler[TrimSettings::class].startTimeInNanoseconds = 1 * second
        handler[TrimSettings::class].endTimeInNanoseconds = 3 * second
        // Without looping, 4 s lies outside the 1 s to 3 s trim and no part is found.
        assertEquals(-1, composition.getPartIndexAtNanoTime(4 * second))
        // 1.5 s lies inside c, which spans 0 to 4 s, at index 0.
        assertEquals(0, composition.getPartIndexAtNanoTime(3 * second + second / 2, loopPart = true))
        // Trimmed to 3s to 5s, looping wraps 0s forward to 4s, in the second part.
        handler[TrimSettings::class].startTimeInNanoseconds = 3 * second
        handler[TrimSettings::class].endTimeInNanoseconds = 5 * second
        // 4 s is where b starts, so b's index 1 is returned.
        assertEquals(1, composition.getPartIndexAtNanoTime(0, loopPart = true))
        // Changing the trim counts as a change, unlike the composition edits above.
        assertTrue(handler.hasChanges())
    }

    @Test
    fun aFrameIsReplacedWhenTheCropAspectChanges() {
        val handler = handler(IMGLYProduct.PESDK, null)
        val square = CropAspectAsset("square", 1, 1)
        val wide = CropAspectAsset("wide", 16, 9)
        val squareFrame = FrameAsset("frame_square", 7, square, 0.1f)
        val wideFrame = FrameAsset("frame_wide", 7, wide)
        handler[AssetConfig::class].addAsset(false, FrameAsset("other_wide", 8, wide), squareFrame, wideFrame)

        val frameSettings = handler[FrameSettings::class]
        frameSettings.setFrameConfig(squareFrame)
        // The scale is taken from the asset.
        assertEquals(0.1f, frameSettings.frameScale)
        handler[TransformSettings::class].aspectConfig = wide
        // Setting a wide aspect swaps the square frame for the registered frame made for that
        // aspect.
        assertSame(wideFrame, frameSettings.frameConfig)

        // An aspect that no frame of the group has falls back to the first frame.
        handler[TransformSettings::class].aspectConfig = CropAspectAsset("tall", 9, 16)
        assertEquals("other_wide", frameSettings.frameConfig.id)
        // The licence does not allow frames, so this model reports that it is not allowed.
        assertFalse(frameSettings.isAllowedWithLicensed)
    }

    @Test
    fun aTextLayerKeepsItsTextColoursAndPlacement() {
        // Text is white on a half-transparent black background, centred.
        val config = TextStickerConfig("Hello", Paint.Align.CENTER, 0xFFFFFFFF.toInt(), 0x80000000.toInt())
        val text = TextLayerSettings(config)
        text.stickerConfig.color = 0xFFFF0000.toInt()
        text.stickerConfig.setBackgroundColor(0xFF00FF00.toInt())
        assertEquals(0xFFFF0000.toInt(), text.stickerConfig.color)
        assertEquals(0xFF00FF00.toInt(), text.stickerConfig.backgroundColor)
        assertEquals(Paint.Align.CENTER, text.stickerConfig.align)

        // A text size above the maximum is stored clamped and the width shrinks with it.
        text.setPosition(0.25, 0.75, 30f, 3.0, 0.8)
        assertTrue(text.hasInitialPosition())
        assertEquals(1.5, text.getStickerTextSize(), 0.0)
        assertEquals(0.4, text.stickerWidth, 1e-9)
        text.flipVertical()
        // A vertical flip is stored as a turn of 180 degrees plus a horizontal flip, so 30 becomes
        // 210.
        assertEquals(210f, text.getStickerRotation())
        assertTrue(text.isHorizontalFlipped())
    }
}
