package ly.img.android.pesdk.backend.model.constant

/**
 * When the editor renders a result: always, only when something was edited, or never (it then
 * hands back only the settings).
 */
enum class OutputMode {
    EXPORT_ALWAYS,
    EXPORT_IF_NECESSARY,
    EXPORT_ONLY_SETTINGS_LIST
}
