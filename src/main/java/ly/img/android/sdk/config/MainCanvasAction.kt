/*
 * Converts between main canvas action names and enum constants: forValue parses a string, and
 * toValue returns the stored name.
 */
package ly.img.android.sdk.config

import java.io.IOException

enum class MainCanvasAction(private val value: String) {
    REDO("redo"),
    UNDO("undo"),
    PLAY_PAUSE("playpause"),
    SOUND_ON_OFF("soundonoff");

    companion object {

        /**
         * Matches ignoring case, then retries with underscores removed, so "Sound_On_Off" yields
         * SOUND_ON_OFF; anything else throws IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun forValue(value: String): MainCanvasAction = MainCanvasAction.values()
                .firstOrNull { it.toValue().equals(value, ignoreCase = true) }
                ?: MainCanvasAction.values()
                        .firstOrNull { it.toValue().equals(value.replace("_", ""), ignoreCase = true) }
                ?: throw IOException("Cannot deserialize MainCanvasAction")
    }

    fun toValue(): String {
        return value
    }
}
