package ly.img.android.pesdk.ui.activity

import ly.img.android.Feature
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu

internal class SkipIfNotExistsLambda (
  private val initializer: InitialToolsInitializer,
  private val list: List<*>,
): () -> String {

  // Prefers the composition tool and falls back to trim if it is not in the tool list.
  override fun invoke(): String {
    val tools = initializer.activity.stateHandler[UiConfigMainMenu::class].toolList
    // Without the COMPOSITION feature, trim is returned without checking the tool list. If neither
    // id is listed, the composition id is still returned.
    return if (initializer.activity.stateHandler.hasFeature(Feature.COMPOSITION)) {
        tools.findById("imgly_tool_composition")?.id
          ?: tools.findById("imgly_tool_trim")?.id ?: "imgly_tool_composition"
      } else "imgly_tool_trim"
  }
}
