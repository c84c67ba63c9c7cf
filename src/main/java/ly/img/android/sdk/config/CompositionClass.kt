/*
 * Applies composition settings to the editor's UI configuration, but only when the product is
 * VESDK. The play/pause canvas action fills the composition quick option list, configured
 * categories rebuild the video library's clip categories, and the clip trim settings are applied
 * last. Categories and clips already in the library are collected by identifier before the library
 * list is cleared, so configured entries can reuse them instead of creating new items.
 */
package ly.img.android.sdk.config

import android.util.Log
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.VideoClipCategoryItem
import ly.img.android.pesdk.ui.panels.item.VideoClipItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

class CompositionClass {
    var canvasActions: Array<CanvasAction>? = null

    var categories: Array<VideoClipCategory>? = null

    var clipTrim: ClipTrimClass? = null
    var personalVideoClips: Boolean = false

    fun applyOn(settingsList: SettingsList) {
        try {
            if (settingsList.product == IMGLYProduct.VESDK) {
                val uiConfig =
                    settingsList.getSettingsModel(UiConfigComposition::class.java)

                val canvasActions = canvasActions
                if (canvasActions != null) {
                    // The toggle sits in the middle of three groups; without PLAY_PAUSE in
                    // canvasActions, it is null there.
                    SpaceItem.fillListSpacedByGroups(0, uiConfig.quickOptionList, listOf(
                        emptyList(),
                        listOf(if (!canvasActions.contains(CanvasAction.PLAY_PAUSE)) null else ToggleOption(0, ly.img.android.pesdk.ui.video_composition.R.string.pesdk_editor_title_name, ImageSource.create(ly.img.android.pesdk.ui.video_composition.R.drawable.imgly_icon_play_pause_option))),
                        emptyList()))
                }

                val uiConfigVideoLibrary =
                    settingsList.getSettingsModel(UiConfigVideoLibrary::class.java)

                // The library's categories and clips as they were before, found by identifier.
                val resourceIds = DataSourceIdItemList<VideoClipCategoryItem>().apply { addAll(uiConfigVideoLibrary.videoClipLists) }
                // Collects every clip of every existing category, so configured items can be
                // matched against them by identifier.
                val clipIds = DataSourceIdItemList<VideoClipItem>().apply { resourceIds.forEach { addAll(it.items) } }
                val categories = categories
                if (categories != null) {
                    settingsList.config
                    // Clearing after the lookups are built keeps the earlier categories reachable
                    // through resourceIds; the rebuilt list follows the order of the configured
                    // categories.
                    uiConfigVideoLibrary.videoClipLists.clear()
                    for (category in categories) {
                        // A missing identifier throws a RuntimeException, which the
                        // NoClassDefFoundError handler below does not catch.
                        val id = category.identifier
                            ?: throw RuntimeException("Filter category must have an id")
                        // An existing category with the same id is reused as it is, and that
                        // entry's configured items are ignored.
                        val clipCategory = resourceIds.findById(id, true)
                        if (clipCategory != null) {
                            uiConfigVideoLibrary.videoClipLists.add(clipCategory)
                        } else {
                            val items = category.items

                            if (items == null) {
                                Log.i("ConfigLoader", "Does not found filter category with id $id")
                                continue
                            }

                            val clipList = ArrayList<VideoClipItem>(items.size)
                            for (item in items) {
                                // Each item reuses an existing clip with the same identifier, or
                                // else falls back to its own native item.
                                clipList.add(
                                    clipIds.findById(item.identifier) ?: item.nativeItem
                                )
                            }

                            // Without a thumbnail URI, the category is built with the constructor
                            // that takes no thumbnail; a missing name becomes an empty string.
                            val thumbnailSource = category.thumbnailURI?.uri?.let {
                                ImageSource.create(it)
                            }
                            val name = category.name ?: ""
                            if (thumbnailSource != null) uiConfigVideoLibrary.videoClipLists.add(
                                VideoClipCategoryItem(id, name, thumbnailSource, clipList)
                            )
                            else uiConfigVideoLibrary.videoClipLists.add(
                                VideoClipCategoryItem(id, name, clipList)
                            )
                        }
                    }
                }

                clipTrim?.applyOn(settingsList)
            }
        } catch (e: NoClassDefFoundError) {
            // Composition UI classes are not available, nothing to configure
        }
    }
}
