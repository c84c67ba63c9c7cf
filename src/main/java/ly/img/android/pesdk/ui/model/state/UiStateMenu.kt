package ly.img.android.pesdk.ui.model.state

import android.util.Log
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel
import ly.img.android.pesdk.ui.panels.ColorOptionTextBackgroundToolPanel
import ly.img.android.pesdk.ui.panels.MenuToolPanel

/**
 * The open tools of the editor, the main menu at the bottom, and the clicks on the editor's
 * accept, cancel and close buttons.
 */
open class UiStateMenu : ImglyState() {

    private val tools = ArrayList<AbstractToolPanel>()

    val currentTool: AbstractToolPanel
        get() = tools.last()

    override fun onCreate() {
        super.onCreate()
        tools.add(MenuToolPanel(settingsHandler))
        dispatchEvent("UiStateMenu.ENTER_TOOL")
        dispatchEvent("UiStateMenu.ENTER_GROUND")
    }

    /**
     * Closes every tool and opens the tool of that id over the main menu; a tool without a panel,
     * such as one the licence leaves out, is not opened.
     */
    fun openMainTool(toolId: String) {
        val panelClass = TOOL_PANELS[toolId]
        if (panelClass == null) {
            Log.w("UiStateMenu", "No panel for tool $toolId")
            return
        }
        while (tools.size > 1) tools.removeAt(tools.size - 1)
        tools.add(panelClass.getConstructor(StateHandler::class.java).newInstance(settingsHandler))
        dispatchEvent("UiStateMenu.ENTER_TOOL")
    }

    /**
     * Leaves the current tool, reverting its changes with [revert]; back in the main menu it
     * enters the ground again.
     */
    fun goBackwards(revert: Boolean) {
        if (tools.size > 1) {
            tools.removeAt(tools.size - 1)
            dispatchEvent(if (revert) "UiStateMenu.LEAVE_AND_REVERT_TOOL" else "UiStateMenu.LEAVE_TOOL")
            if (tools.size == 1) dispatchEvent("UiStateMenu.ENTER_GROUND")
        }
    }

    /**
     * Accept in a tool accepts it; in the main menu it saves.
     */
    fun notifyAcceptClicked() {
        dispatchEvent(if (currentTool is MenuToolPanel) "UiStateMenu.SAVE_CLICKED" else "UiStateMenu.ACCEPT_CLICKED")
    }

    fun notifyCancelClicked() {
        dispatchEvent("UiStateMenu.CANCEL_CLICKED")
    }

    fun notifyCloseClicked() {
        dispatchEvent("UiStateMenu.CLOSE_CLICKED")
    }

    companion object {
        /**
         * The panel of each tool id.
         */
        @JvmField
        val TOOL_PANELS = hashMapOf<String, Class<out AbstractToolPanel>>(
            MenuToolPanel.TOOL_ID to MenuToolPanel::class.java,
            AdjustmentToolPanel.TOOL_ID to AdjustmentToolPanel::class.java,
            ColorOptionTextBackgroundToolPanel.TOOL_ID to ColorOptionTextBackgroundToolPanel::class.java
        )
    }
}
