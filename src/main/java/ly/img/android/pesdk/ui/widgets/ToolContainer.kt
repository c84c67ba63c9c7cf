/*
 * Shows the panel of the open tool. showCurrentTool reads the current tool from the menu state
 * and, when it is another tool, detaches the panel shown so far and attaches the new one.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

/**
 * Shows the panel of the tool that is open.
 */
class ToolContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ImgLyUIRelativeContainer(context, attrs, defStyle) {

    private var shownTool: AbstractToolPanel? = null

    fun showCurrentTool() {
        val tool = getStateHandler()[UiStateMenu::class].currentTool
        // The identity check keeps a repeated event from attaching the same panel again.
        if (tool !== shownTool) {
            shownTool?.detach()
            shownTool = tool
            tool.attach(this)
        }
    }
}
