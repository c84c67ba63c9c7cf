/*
 * Checks that editor configuration objects, once applied to a SettingsList, fill the UI settings
 * models and the asset config with the expected items. Each test builds fresh settings for one
 * product through settings(), applies one or more configurations with applyOn, then reads the
 * results back with getSettingsModel or getConfig().getAssetMap. Several tests apply a second time
 * to the same settings. This shows that a later apply replaces the list it fills and reuses items
 * matched by identifier. The last test covers parsing of single values: blend modes, URIs, colours
 * and a serialization default.
 */
package ly.img.android.sdk.config

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment
import ly.img.android.pesdk.ui.model.state.UiConfigAudio
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.panels.item.AudioTrackCategoryItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.PersonalStickerAddItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.VideoClipCategoryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies the Android framework, so Uri, Color and the application context work in a
 * plain JVM test.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigTest {

    private fun uri(path: String) = AssetURI().apply { parseRaw(path) }

    /**
     * Each call returns a new SettingsList, so a test that needs two products or a clean default
     * builds separate ones rather than sharing state.
     */
    private fun settings(product: IMGLYProduct) = SettingsList(product).also {
        // The app context that resources and media are read with.
        ly.img.android.IMGLY.setAppContext(RuntimeEnvironment.getApplication())
    }

    @Test
    fun adjustmentsChooseTheToolsAndTheResetButton() {
        val chosen = settings(IMGLYProduct.PESDK)
        Adjustment().apply { items = arrayOf(AdjustmentTool.BRIGHTNESS, AdjustmentTool.CONTRAST) }.applyOn(chosen)
        // Two chosen tools give three ids. Id 14 comes first, and it is the entry that
        // showResetButton = false takes out below; one id per chosen tool follows it.
        assertEquals(listOf(14, 7, 5), chosen.getSettingsModel<UiConfigAdjustment>().optionList.map { it.id })

        val defaults = settings(IMGLYProduct.PESDK)
        Adjustment().applyOn(defaults)
        // With no items set, every default entry is offered: 13 in all, the reset entry included.
        assertEquals(13, defaults.getSettingsModel<UiConfigAdjustment>().optionList.size)
        // Applied to the same settings, a second configuration replaces the list instead of adding
        // to it: 13 less the reset entry gives 12, not 25.
        Adjustment().apply { showResetButton = false }.applyOn(defaults)
        assertEquals(12, defaults.getSettingsModel<UiConfigAdjustment>().optionList.size)
        assertTrue(defaults.getSettingsModel<UiConfigAdjustment>().optionList.none { it.id == 14 })
    }

    @Test
    fun audioCategoriesAndClipsGoIntoTheVideoEditorOnly() {
        // Two canvas actions become three quick options, with a SpaceItem between the
        // QuickOptionItem and the ToggleOption.
        val audio = AudioClass().apply {
            canvasActions = arrayOf(CanvasAction.DELETE, CanvasAction.PLAY_PAUSE)
            categories = arrayOf(AudioClipCategory().apply {
                identifier = "music"
                name = "Music"
                items = arrayOf(AudioClip().apply {
                    identifier = "song"
                    title = "Song"
                    audioURI = uri("/sdcard/song.m4a")
                })
            })
        }
        val video = settings(IMGLYProduct.VESDK)
        audio.applyOn(video)
        val ui = video.getSettingsModel<UiConfigAudio>()
        assertEquals(listOf(QuickOptionItem::class.java, SpaceItem::class.java, ToggleOption::class.java), ui.quickOptionList.map { it.javaClass })
        val category = ui.audioTrackLists.single() as AudioTrackCategoryItem
        assertEquals("Music", category.name)
        assertEquals(listOf("song"), category.items.map { it.id })
        // The clip is also registered under its identifier as an AudioTrackAsset in the config,
        // apart from the UI list.
        assertEquals("song", video.getConfig().getAssetMap(AudioTrackAsset::class.java).single().id)

        // The same configuration on a photo product leaves the audio track lists empty, so
        // categories only land in the video editor.
        val photo = settings(IMGLYProduct.PESDK)
        audio.applyOn(photo)
        assertTrue(photo.getSettingsModel<UiConfigAudio>().audioTrackLists.isEmpty())
    }

    @Test
    fun compositionFillsTheVideoLibraryAndTheTrimOptions() {
        val video = settings(IMGLYProduct.VESDK)
        CompositionClass().apply {
            canvasActions = arrayOf(CanvasAction.PLAY_PAUSE)
            categories = arrayOf(VideoClipCategory().apply {
                identifier = "clips"
                name = "Clips"
                items = arrayOf(VideoClip().apply {
                    identifier = "beach"
                    videoURI = uri("file:///sdcard/beach.mp4")
                })
            })
            clipTrim = ClipTrimClass().apply { canvasActions = arrayOf(CanvasAction.DELETE) }
        }.applyOn(video)
        // videoClipLists holds one item per configured category, here the single "clips" category.
        val library = video.getSettingsModel(UiConfigVideoLibrary::class.java).videoClipLists.single() as VideoClipCategoryItem
        assertEquals(listOf("beach"), library.items.map { it.id })
        // Applied again, a category and a clip named by identifier alone are the ones already there.
        CompositionClass().apply {
            categories = arrayOf(VideoClipCategory().apply {
                identifier = "clips"
            }, VideoClipCategory().apply {
                identifier = "picks"
                items = arrayOf(VideoClip().apply { identifier = "beach" })
            })
        }.applyOn(video)
        val again = video.getSettingsModel(UiConfigVideoLibrary::class.java).videoClipLists
        // The second apply lists both categories. The first is the earlier "clips" item, kept as
        // it was. The second, "picks", holds the very clip object that "clips" holds.
        assertEquals(2, again.size)
        assertSame(library, again[0])
        assertSame(library.items.single(), (again[1] as VideoClipCategoryItem).items.single())
        // composition is fetched once and read again after later applies, so the model is changed
        // in place rather than swapped for a new one.
        val composition = video.getSettingsModel(UiConfigComposition::class.java)
        assertTrue(composition.quickOptionList.any { it is ToggleOption && it.id == 0 })
        // The composition's PLAY_PAUSE canvas action shows as a ToggleOption with id 0. The trim
        // view gets only id 3 from its DELETE action.
        assertEquals(listOf(3), composition.quickOptionListTrimView.map { it.id })

        // Applied again, a configuration replaces the list that it fills.
        ClipTrimClass().apply { canvasActions = arrayOf(CanvasAction.DELETE, CanvasAction.PLAY_PAUSE) }.applyOn(video)
        // DELETE then PLAY_PAUSE gives three ids, 3, 0 and 2. An empty array then empties the
        // list, so nothing from an earlier apply survives.
        assertEquals(listOf(3, 0, 2), composition.quickOptionListTrimView.map { it.id })
        ClipTrimClass().apply { canvasActions = arrayOf() }.applyOn(video)
        assertTrue(composition.quickOptionListTrimView.isEmpty())
    }

    @Test
    fun stickersWithTheirCategoriesColoursAndOptions() {
        val photo = settings(IMGLYProduct.PESDK)
        StickerClass().apply {
            // personalStickers puts a PersonalStickerAddItem ahead of every category, and the
            // colour list starts with a ColorPipetteItem before the palette.
            personalStickers = true
            actions = arrayOf(StickerAction.COLOR, StickerAction.OPACITY)
            canvasActions = arrayOf(StickerCanvasAction.DELETE, StickerCanvasAction.UNDO)
            colors = arrayOf(ColorPalette().apply {
                name = "Red"
                // Components 1.0, 0.0, 0.0 with no alpha parse to opaque red, equal to
                // android.graphics.Color.RED.
                color = Color().apply { parseRaw(arrayListOf<Any?>(1.0, 0.0, 0.0)) }
            })
            // The second category is named by identifier alone. It still becomes the third sticker
            // list entry, after the add item and "mine".
            categories = arrayOf(StickerCategoryClass().apply {
                identifier = "mine"
                name = "Mine"
                items = arrayOf(Sticker().apply {
                    identifier = "heart"
                    name = "Heart"
                    stickerURI = uri("file:///sdcard/heart.png")
                    tintMode = TintMode.SOLID
                })
            }, StickerCategoryClass().apply { identifier = "imgly_sticker_category_shapes" })
        }.applyOn(photo)
        val ui = photo.getSettingsModel(UiConfigSticker::class.java)
        assertTrue(ui.stickerLists[0] is PersonalStickerAddItem)
        assertEquals(listOf("heart"), (ui.stickerLists[1] as StickerCategoryItem).items.map { it.id })
        assertEquals("imgly_sticker_category_shapes", ui.stickerLists[2].id)
        assertTrue(ui.stickerColorList[0] is ColorPipetteItem)
        assertEquals(android.graphics.Color.RED, ui.stickerColorList[1].color)
        // The two actions give option ids 2, 1, 13 in that order. The two canvas actions give
        // three quick options, the middle one with id -1.
        assertEquals(listOf(2, 1, 13), ui.optionList.map { it.id })
        assertEquals(listOf(7, -1, 9), ui.quickOptionList.map { it.id })
        val asset = photo.getConfig().getAssetMap(ImageStickerAsset::class.java).single()
        // TintMode.SOLID on the sticker becomes SOLID_STICKER on the registered ImageStickerAsset.
        assertEquals(ImageStickerAsset.OPTION_MODE.SOLID_STICKER, asset.optionMode)

        // Without categories the default packs are offered.
        val defaults = settings(IMGLYProduct.PESDK)
        StickerClass().applyOn(defaults)
        // The default packs come in this order: emoticons, then shapes.
        assertEquals(listOf("imgly_sticker_category_emoticons", "imgly_sticker_category_shapes"),
            defaults.getSettingsModel(UiConfigSticker::class.java).stickerLists.map { it.id })
    }

    @Test
    fun valuesParseFromTheirConfigText() {
        // forValue takes the lower-case config text, and native maps to the backend's own
        // BlendMode constant.
        assertEquals(BlendMode.COLORBURN, BlendMode.forValue("colorburn"))
        assertEquals(ly.img.android.pesdk.backend.model.constant.BlendMode.SOFT_LIGHT, BlendMode.SOFTLIGHT.native)
        // A new Serialization defaults to exporting as a file URL.
        assertEquals(SerializationExportType.FILE_URL, Serialization().exportType)
        assertEquals(android.net.Uri.parse("file:///sdcard/a.png"), uri("/sdcard/a.png").uri)
        // Alpha 0.5 scales to 128, which is 0x80 in the top byte, and Int and Double components
        // may be mixed. toInt() is needed because 0x80FF0000 is a Long literal, being above
        // Int.MAX_VALUE.
        assertEquals(0x80FF0000.toInt(), Color().apply { parseRaw(arrayListOf<Any?>(1, 0, 0, 0.5)) }.value)
    }
}
