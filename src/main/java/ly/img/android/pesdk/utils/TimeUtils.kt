/*
 * Turns a duration in any time unit into minutes and zero-padded seconds text for display.
 */
package ly.img.android.pesdk.utils

import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeUtils {
    /**
     * The duration as minutes and seconds, e.g. "1:05".
     */
    @JvmStatic
    fun convertDurationInText(duration: Long, unit: TimeUnit): String {
        val seconds = unit.toSeconds(duration)
        // Minutes never roll over into hours, so 3725 seconds gives 62:05.
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
    }
}
