/*
 * Maps each canvas action to its configuration string and back; parsing accepts either the exact
 * string or the string with underscores removed, and rejects anything else with an IOException.
 */
package ly.img.android.sdk.config

import java.io.IOException

/**
 * This enum describe an action that will be displayed in the Canvas view.
 */
enum class CanvasAction constructor(private val value: kotlin.String) {
    ADD("add"),
    BRINGTOFRONT("bringtofront"),
    DELETE("delete"),
    FLIP("flip"),
    INVERT("invert"),
    REDO("redo"),
    UNDO("undo"),
    PLAY_PAUSE("playpause"),
    SOUND_ON_OFF("soundonoff");

    fun toValue(): kotlin.String {
        return value
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: kotlin.String): CanvasAction {
            // Tries an exact match first, then strips underscores, so "play_pause" resolves to
            // PLAY_PAUSE.
            return CanvasAction.values()
                .firstOrNull { it.value == value }
                ?: CanvasAction.values()
                    .firstOrNull { it.value == value.replace("_", "") }
                ?: throw IOException("Cannot deserialize CanvasAction")
        }
    }
}
