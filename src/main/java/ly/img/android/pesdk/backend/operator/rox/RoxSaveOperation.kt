package ly.img.android.pesdk.backend.operator.rox

import java.util.concurrent.atomic.AtomicInteger

/**
 * The last step of the export chain, which writes the result.
 */
class RoxSaveOperation {
    companion object {
        private val lowPriorityRequests = AtomicInteger()

        /**
         * While an editor is in the foreground, a background export encodes at low priority.
         */
        @JvmStatic
        val isLowPriorityBackgroundEncoding: Boolean
            get() = lowPriorityRequests.get() > 0

        @JvmStatic
        fun acquireLowPriorityBackgroundEncoding() {
            lowPriorityRequests.incrementAndGet()
        }

        @JvmStatic
        fun releaseLowPriorityBackgroundEncoding() {
            lowPriorityRequests.decrementAndGet()
        }
    }
}
