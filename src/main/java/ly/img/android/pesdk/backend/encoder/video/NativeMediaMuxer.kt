/*
 * Wraps one MPEG-4 MediaMuxer that several encoders share. Encoders register first, then each adds
 * its track, and the muxer starts when the track count equals the encoder count. All methods are
 * synchronized.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.FileDescriptor
import java.nio.ByteBuffer

/**
 * A MediaMuxer that starts once every encoder added to it has added its track.
 */
class NativeMediaMuxer(output: FileDescriptor) {
    private val muxer = MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    private val encoders = ArrayList<CodecEncoder>()
    private var tracks = 0

    @Volatile
    var muxerStarted = false
        private set

    @Synchronized
    fun addEncoder(encoder: CodecEncoder) {
        encoders.add(encoder)
    }

    @Synchronized
    fun addTrack(format: MediaFormat): Int {
        val index = muxer.addTrack(format)
        // Every addEncoder has to come before the last addTrack. For example, with two encoders
        // the second addTrack starts the muxer.
        if (++tracks == encoders.size) {
            muxer.start()
            muxerStarted = true
        }
        return index
    }

    @Synchronized
    fun writeSampleData(trackIndex: Int, data: ByteBuffer, info: MediaCodec.BufferInfo) {
        muxer.writeSampleData(trackIndex, data, info)
    }

    @Synchronized
    fun release() {
        // stop is called only on a muxer that has started.
        if (muxerStarted) muxer.stop()
        muxer.release()
    }
}
