/*
 * Applies the configured canvas actions to the trim view's quick option list in the composition UI
 * settings; when canvasActions is null, that list is left as it was.
 */
package ly.img.android.sdk.config

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.panels.item.SpaceItem

class ClipTrimClass {
    var canvasActions: kotlin.Array<ly.img.android.sdk.config.CanvasAction>? = null

    fun applyOn(settingsList: ly.img.android.pesdk.backend.model.state.manager.SettingsList) {
        val uiConfig = settingsList.getSettingsModel(ly.img.android.pesdk.ui.model.state.UiConfigComposition::class.java)

        val canvasActions = canvasActions
        if (canvasActions != null) {
            // Three groups are passed: a delete item with id 3, a play/pause toggle with id 2, and
            // an empty group; an action missing from canvasActions puts null in that item's place.
            SpaceItem.fillListSpacedByGroups(0, uiConfig.quickOptionListTrimView, listOf(
                listOf(if (!canvasActions.contains(CanvasAction.DELETE)) null else ly.img.android.pesdk.ui.panels.item.QuickOptionItem(3, ly.img.android.pesdk.ui.video_composition.R.string.pesdk_editor_title_name, ImageSource.create(ly.img.android.pesdk.ui.video_composition.R.drawable.imgly_icon_delete))),
                listOf(if (!canvasActions.contains(CanvasAction.PLAY_PAUSE)) null else ly.img.android.pesdk.ui.panels.item.ToggleOption(2, ly.img.android.pesdk.ui.video_composition.R.string.pesdk_editor_title_name, ImageSource.create(ly.img.android.pesdk.ui.video_composition.R.drawable.imgly_icon_play_pause_option))),
                listOf()))
        }

    }

}
