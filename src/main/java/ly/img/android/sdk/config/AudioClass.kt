package ly.img.android.sdk.config

import android.os.Build
import android.util.Log
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.model.state.UiConfigAudio
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.AudioTrackCategoryItem
import ly.img.android.pesdk.ui.panels.item.AudioTrackItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * This class contains all options to edit audio clips. The instance of this class will be
 * populated by The config loader
 *
 * @constructor Initializes a new `AudioClass` object with default values.
 *
 * @property categories Contains the all the audio clips and categories for the EditorSDK.
 */
class AudioClass {
    /**
     * Contains the all the audio categories for the EditorSDK.
     */
    var categories: Array<AudioClipCategory>? = null

    /**
     * Contains the all actions that should ne enabled in the canvas menu
     */
    var canvasActions: Array<CanvasAction>? = null

    /**
     * Applies this config on the settings list
     */
    fun applyOn(settingsList: SettingsList) {
        try {
            // Audio config applies only to VESDK on API 16 or later. Otherwise the settings are
            // left untouched.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || settingsList.product != IMGLYProduct.VESDK) {
                return
            }

            val audioStateModel = settingsList.getSettingsModel<UiConfigAudio>()


            // Null canvasActions keeps the existing quick options. Each takeIf below yields null
            // when its action is not listed.
            canvasActions?.also { canvasActions ->
                audioStateModel.quickOptionList.also {
                    SpaceItem.fillListSpacedByGroups(
                        it,
                        listOf(
                            listOf(QuickOptionItem(1, ly.img.android.pesdk.ui.audio_composition.R.string.pesdk_editor_title_name, ImageSource.create(ly.img.android.pesdk.ui.audio_composition.R.drawable.imgly_icon_delete)).takeIf {
                                canvasActions.contains(CanvasAction.DELETE)
                            }),
                            listOf(ToggleOption(0, ly.img.android.pesdk.ui.audio_composition.R.string.pesdk_editor_title_name, ImageSource.create(ly.img.android.pesdk.ui.audio_composition.R.drawable.imgly_icon_play_pause_option)).takeIf {
                                canvasActions.contains(CanvasAction.PLAY_PAUSE)
                            }),
                            emptyList()
                        )
                    )
                }
            }


            val loadedCategories = DataSourceIdItemList<AbstractIdItem>()
            val loadedItems = DataSourceIdItemList<AbstractIdItem>()
            // Returning here leaves audio track lists untouched but keeps any quick-option changes
            // already made above.
            val categories = categories ?: return
            val config = settingsList.config

            val audioListList = audioStateModel.audioTrackLists
            // A non-null categories array replaces all existing track lists. An empty array leaves
            // none.
            audioListList.clear()

            for (i in 0..categories.size - 1) {
                val category = categories[i]
                // Only NoClassDefFoundError is caught, so this exception propagates with
                // audioListList already cleared and possibly partly filled.
                val categoryId = category.identifier ?: throw RuntimeException("Filter category must have an id")

                val categoryItem = loadedCategories.findById(categoryId, true)
                if (categoryItem != null) {
                    audioListList.add(categoryItem)
                    // If category is as reference existing don't override it
                    continue
                }

                val categoryItems = category.items
                // A category without items is logged and skipped rather than failing the whole
                // config.
                if (categoryItems == null) {
                    Log.i("ConfigLoader", "Does not found filter category with id $categoryId")
                    continue
                }

                // Create category list
                val audioItems = ArrayList<AudioTrackItem>(categoryItems.size)
                for (j in 0..categoryItems.size - 1) {
                    val audioClip = categoryItems[j]

                    // create the audioItem
                    val audioItem = loadedItems.findById(audioClip.identifier) as AudioTrackItem? ?: run {
                        // The asset is registered with the config before the item is used.
                        // nativeAsset throws if the identifier or audio uri is missing.
                        config.addAsset(true, audioClip.nativeAsset)
                        audioClip.nativeItem
                    }
                    audioItems.add(audioItem)
                }

                // The thumbnail is optional. Without one, the constructor without an image is
                // used.
                val thumbImg = category.thumbnailURI?.uri?.let { ImageSource.create(it) }
                // A missing name becomes an empty string instead of failing.
                val categoryName = category.name ?: ""
                // Add the category to the UI-model
                if (thumbImg != null)
                    audioListList.add(AudioTrackCategoryItem(categoryId, categoryName, thumbImg, audioItems))
                else
                    audioListList.add(AudioTrackCategoryItem(categoryId, categoryName, audioItems))
            }
        } catch (e: NoClassDefFoundError) {
            // the audio composition UI module is not included
        }
    }
}
