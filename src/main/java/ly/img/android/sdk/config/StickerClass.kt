/*
 * Turns a sticker configuration object, whose fields may each be null, into the sticker settings
 * of an editor SettingsList. applyOn first gathers the categories and sticker items of the bundled
 * emoticon, shape and animated packs. It skips any pack whose classes are absent at runtime and
 * uses the rest as lookup tables by id. Colors, tool options, canvas quick options and category
 * lists are then written into UiConfigSticker, each only when its field is non-null. Categories
 * are rebuilt from configured items, reused from a preset by id, or left at the pack defaults, and
 * stickers not found in a pack are registered as new assets in the settings config. The personal
 * sticker tint mode goes to a static field on ImageStickerAsset, so it is not tied to the settings
 * list passed in.
 */
package ly.img.android.sdk.config

import android.util.Log
import java.util.ArrayList
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.assets.sticker.animated.StickerPackAnimated
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem
import ly.img.android.pesdk.ui.panels.item.PersonalStickerAddItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem
import ly.img.android.pesdk.ui.panels.item.StickerColorOption
import ly.img.android.pesdk.ui.panels.item.StickerOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * Holds the configured sticker options; a null field leaves the matching part of the sticker UI as
 * it already was, except categories, where null installs the pack defaults.
 */
class StickerClass {
    var canvasActions: Array<StickerCanvasAction>? = null
    /**
     * An empty, non-null array clears the category list, so only the personal-sticker add entry
     * (if enabled) remains.
     */
    var categories: Array<StickerCategoryClass>? = null
    var defaultPersonalStickerTintMode: TintMode? = null
    /**
     * Only true adds the personal-sticker entry; null and false both leave it out.
     */
    var personalStickers: Boolean? = null
    var actions: Array<StickerAction>? = null
    var colors: Array<ColorPalette>? = null

    /**
     * Any NoClassDefFoundError aborts the rest silently through the outer catch, keeping changes
     * already made; RuntimeExceptions thrown for missing values reach the caller, also after
     * partial updates.
     */
    fun applyOn(settingsList: SettingsList) {
        try {
            // All known categories, used to look up configured category ids
            val stickerPresets = DataSourceIdItemList<AbstractIdItem>()
            // Categories shown when no categories are configured
            val defaultStickerCategories = DataSourceIdItemList<AbstractIdItem>()
            // Each pack has its own try, so one missing pack does not keep the others out of the
            // lookup lists.
            try {
                stickerPresets.add(StickerPackEmoticons.getStickerCategory())
                defaultStickerCategories.add(StickerPackEmoticons.getStickerCategory())
            } catch (e: NoClassDefFoundError) {
            } // skip not added package

            try {
                stickerPresets.add(StickerPackShapes.getStickerCategory())
                defaultStickerCategories.add(StickerPackShapes.getStickerCategory())
            } catch (e: NoClassDefFoundError) {
            } // skip not added package

            try {
                stickerPresets.add(StickerPackAnimated.getStickerCategory())
                // The animated category becomes a default only for VESDK, but it always enters
                // stickerPresets, so other products can still name it by id in categories.
                if (settingsList.getProduct() == IMGLYProduct.VESDK)
                    defaultStickerCategories.add(StickerPackAnimated.getStickerCategory())
            } catch (e: NoClassDefFoundError) {
            } // skip not added package

            // A flat list of every bundled sticker item, searched by id so configured stickers
            // that already exist in a pack are reused instead of registered again.
            val presetStickers = DataSourceIdItemList<AbstractIdItem>()
            try {
                presetStickers.addAll(StickerPackEmoticons.getStickerPack())
            } catch (e: NoClassDefFoundError) {
            } // skip not added package
            try {
                presetStickers.addAll(StickerPackShapes.getStickerPack())
            } catch (e: NoClassDefFoundError) {
            } // skip not added package
            try {
                presetStickers.addAll(StickerPackAnimated.getStickerPack())
            } catch (e: NoClassDefFoundError) {
            } // skip not added package

            val stickerConfig = settingsList.getSettingsModel(UiConfigSticker::class.java)


            // The color list is cleared and rebuilt with the pipette first; for two configured
            // colors the result is pipette, color one, color two. A color with no value throws
            // after the clear, leaving the list partly filled.
            colors?.let { colors ->
                stickerConfig.stickerColorList.clear()
                stickerConfig.stickerColorList.add(ColorPipetteItem(R.string.pesdk_common_title_pipettableColor))
                colors.forEach {
                    stickerConfig.stickerColorList.add(ColorItem(it.name, ColorAsset(it.color?.value
                            ?: throw RuntimeException("Sticker color value is not defined"))))
                }
            }

            defaultPersonalStickerTintMode?.let { tintMode ->
                ImageStickerAsset.PERSONAL_STICKER_OPTION_MODE = when (tintMode) {
                    TintMode.NONE -> ImageStickerAsset.OPTION_MODE.NO_OPTIONS
                    TintMode.SOLID -> ImageStickerAsset.OPTION_MODE.TINT_STICKER
                    TintMode.COLORIZED -> ImageStickerAsset.OPTION_MODE.INK_STICKER
                    TintMode.ADJUSTMENTS -> ImageStickerAsset.OPTION_MODE.ADJUSTMENT_OPTIONS
                }
            }


            // Options are added in the order of the actions array, and a repeated action adds its
            // option again. COLOR adds two entries, so [COLOR, OPACITY] yields three options.
            actions?.let { actions ->
                stickerConfig.optionList.clear()
                for (action in actions) {
                    when (action) {
                        StickerAction.STRAIGHTEN ->
                            stickerConfig.optionList.add(StickerOption(5))
                        StickerAction.COLOR -> {
                            stickerConfig.optionList.add(StickerColorOption(2, 0))
                            stickerConfig.optionList.add(StickerColorOption(1, 0))
                        }
                        StickerAction.SATURATION ->
                            stickerConfig.optionList.add(StickerOption(11))
                        StickerAction.CONTRAST ->
                            stickerConfig.optionList.add(StickerOption(10))
                        StickerAction.BRIGHTNESS ->
                            stickerConfig.optionList.add(StickerOption(12))
                        StickerAction.OPACITY ->
                            stickerConfig.optionList.add(StickerOption(13))
                        StickerAction.REPLACE ->
                            stickerConfig.optionList.add(StickerOption(14))
                    }
                }
            }

            // Only membership in canvasActions matters, not its order: the quick options always
            // form three groups, add/delete, flip/bring-to-front and undo/redo, with null in any
            // slot whose action is absent.
            canvasActions?.let { canvasActions ->
                SpaceItem.fillListSpacedByGroups(
                        list = stickerConfig.quickOptionList,
                        groups = listOf(
                                listOf(
                                        if (canvasActions.contains(StickerCanvasAction.ADD))
                                            QuickOptionItem(0,
                                                    R.string.pesdk_sticker_button_add,
                                                    ImageSource.create(R.drawable.imgly_icon_add)
                                            )
                                        else {
                                            null
                                        },
                                        if (canvasActions.contains(StickerCanvasAction.DELETE))
                                            QuickOptionItem(7,
                                                    R.string.pesdk_sticker_button_delete,
                                                    ImageSource.create(R.drawable.imgly_icon_delete)
                                            )
                                        else {
                                            null
                                        }),

                                listOf(
                                        if (canvasActions.contains(StickerCanvasAction.FLIP))
                                            QuickOptionItem(3,
                                                    R.string.pesdk_sticker_button_flipH,
                                                    ImageSource.create(R.drawable.imgly_icon_horizontal_flip)
                                            )
                                        else {
                                            null
                                        }, if (canvasActions.contains(StickerCanvasAction.BRINGTOFRONT))
                                    QuickOptionItem(6,
                                            R.string.pesdk_sticker_button_bringToFront,
                                            ImageSource.create(R.drawable.imgly_icon_to_front)
                                    )
                                else {
                                    null
                                }),
                                listOf(
                                        if (canvasActions.contains(StickerCanvasAction.UNDO))
                                            HistoryOption(9,
                                                    R.drawable.imgly_icon_undo,
                                                    false
                                            )
                                        else {
                                            null
                                        },
                                        if (canvasActions.contains(StickerCanvasAction.REDO))
                                            HistoryOption(8,
                                                    R.drawable.imgly_icon_redo,
                                                    false
                                            )
                                        else {
                                            null
                                        }

                                )))
            }

            // With no configured categories, a fresh copy of the default pack categories is used,
            // with the personal-sticker entry at index 0 when enabled. The method then returns
            // before category resolution.
            if (categories == null) {
                stickerConfig.stickerLists = ArrayList<AbstractIdItem>(defaultStickerCategories).apply {
                    if (personalStickers == true) add(0, PersonalStickerAddItem())
                }
                return
            }

            // The config is needed to register assets for configured stickers that match no
            // bundled item.
            settingsList.getConfig().also { config ->
                stickerConfig.stickerLists.clear()
                if (personalStickers == true) stickerConfig.stickerLists.add(PersonalStickerAddItem())

                categories?.forEach {
                    // A category without an identifier throws mid-loop, after earlier categories
                    // have already been added.
                    val catId = it.identifier ?: throw RuntimeException("Sticker category must have an id")

                    // A matching preset category supplies the id, name and thumbnail, which take
                    // precedence over the configured ones.
                    val presetItem = stickerPresets.findById(catId, true)
                    // Without a preset, id falls back to the configured identifier and name and
                    // thumb stay null, so the configured name and thumbnail are used below.
                    val (id, name, thumb) = presetItem.let {
                        Triple(it?.id ?: catId, it?.name, it?.getThumbnailSource())
                    }

                    // Configured items win over a preset's own stickers: the category is rebuilt
                    // from them, and the preset only lends its id, name and thumbnail.
                    if (it.items != null) {
                        val count = it.items!!.size
                        val items = ArrayList<ImageStickerItem>(count)
                        for (i in 0 until count) {
                            val assetArray = it.items!!
                            val cfgSticker = assetArray[i]
                            // An id that matches a bundled item of another type, or no item at
                            // all, falls through to registering a new asset.
                            val item = presetStickers.findById(cfgSticker.identifier) as? ImageStickerItem
                                    ?: run {
                                        // A null sticker identifier fails on the non-null
                                        // assertion, and a missing stickerURI throws. The second
                                        // throw covers ImageSource.create returning null.
                                        config.addAsset(true, ImageStickerAsset(
                                                cfgSticker.identifier!!,
                                                ImageSource.create(
                                                        cfgSticker.stickerURI?.uri
                                                                ?: throw RuntimeException("Sticker stickerURI is missing"))
                                                        ?: throw RuntimeException("Sticker stickerURI is missing"),
                                                when (cfgSticker.tintMode) {
                                                    // A sticker with no tint mode is treated the same as
                                                    // NONE.
                                                    null -> ImageStickerAsset.OPTION_MODE.NO_OPTIONS
                                                    TintMode.NONE -> ImageStickerAsset.OPTION_MODE.NO_OPTIONS
                                                    TintMode.SOLID -> ImageStickerAsset.OPTION_MODE.SOLID_STICKER
                                                    TintMode.COLORIZED -> ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER
                                                    TintMode.ADJUSTMENTS -> ImageStickerAsset.OPTION_MODE.ADJUSTMENT_OPTIONS
                                                }))

                                        // The item thumbnail prefers thumbnailURI and otherwise
                                        // falls back to the sticker image itself.
                                        ImageStickerItem(
                                                cfgSticker.identifier!!,
                                                cfgSticker.name,
                                                (cfgSticker.thumbnailURI?.uri?.let { ImageSource.create(it) }
                                                        ?: cfgSticker.stickerURI?.uri?.let { ImageSource.create(it) }))
                                    }

                            // Reused and new items are kept in configured order.
                            items.add(item)
                        }


                        // The category thumbnail is picked in order: preset thumbnail, the
                        // category's thumbnailURI, the first item that has a thumbnailURI, then
                        // the broken-file drawable. For example, with no preset, no category
                        // thumbnail and items A (no thumbnail) and B (thumbnail), B's thumbnail is
                        // used.
                        stickerConfig.stickerLists.add(StickerCategoryItem(
                                id,
                                name ?: it.name,
                                thumb ?: (it.thumbnailURI?.uri?.let { ImageSource.create(it) }
                                        ?: ImageSource.create(it.items?.firstOrNull { it.thumbnailURI?.uri != null }?.thumbnailURI?.uri)
                                        ?: ImageSource.create(R.drawable.imgly_broken_or_missing_file)),
                                items))
                    } else if (presetItem == null) {
                        // A category with no items and no preset match is only logged and left out
                        // of the list.
                        Log.i("ConfigLoader", "Does not found sticker category with id " + catId)
                    } else {
                        // Without configured items, the preset category is added unchanged,
                        // keeping its own stickers.
                        stickerConfig.stickerLists.add(presetItem)
                    }
                }
            }
        } catch (e: NoClassDefFoundError) {
        } // skip not added package
    }
}
