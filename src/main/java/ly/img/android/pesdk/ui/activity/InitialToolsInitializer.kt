package ly.img.android.pesdk.ui.activity

import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu

/**
 * The tools that the editor opens at its start, one each time it enters the main menu: the
 * initial tool of [UiConfigMainMenu]; the composition tool stands for the video tool that the
 * editor has.
 */
internal class InitialToolsInitializer(val activity: ImgLyActivity) : () -> List<String> {
    override fun invoke(): List<String> {
        val tools = listOfNotNull(activity.stateHandler[UiConfigMainMenu::class].initialTool)
        return tools.map { if (it == COMPOSITION_TOOL_ID) SkipIfNotExistsLambda(this, tools)() else it }
    }

    companion object {
        private const val COMPOSITION_TOOL_ID = "imgly_tool_composition"
    }
}
