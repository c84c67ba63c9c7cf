/*
 * Shows the video frame for a given time on a fixed Surface: setFrame points the source's output
 * at that surface, then pulls the frame for timeUs with an empty callback.
 */
package ly.img.android.pesdk.backend.decoder.video

import android.view.Surface
import java.io.IOException
import ly.img.android.pesdk.backend.decoder.VideoSource

class VideoFrameDecoder(val surface: Surface) {

    @Throws(IOException::class)
    fun setFrame(timeUs: Long, videoSource: VideoSource) {
        doExtract(surface, videoSource, timeUs)
    }

    companion object {
        @Throws(IOException::class)
        private fun doExtract(surface: Surface, source: VideoSource, timeUs: Long) {
            source.setSurface(surface)
            source.pullNextFrame(timeUs) { }
        }
    }

}
