package ly.img.android.pesdk.backend.decoder.media

import java.nio.ByteBuffer
import ly.img.android.pesdk.backend.encoder.AudioCodec

/**
 * The output buffers of a codec by index.
 */
class OutputBufferCompat(private val codec: AudioCodec) {
    operator fun get(index: Int): ByteBuffer? = codec.native.getOutputBuffer(index)

    /**
     * The codec has new output buffers; they are asked for by index, so nothing is kept.
     */
    fun refresh() {}
}
