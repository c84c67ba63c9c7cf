package ly.img.android.pesdk.backend.decoder.media

import java.nio.ByteBuffer
import ly.img.android.pesdk.backend.encoder.AudioCodec

/**
 * The input buffers of a codec by index.
 */
class InputBufferCompat(private val codec: AudioCodec) {
    operator fun get(index: Int): ByteBuffer? = codec.native.getInputBuffer(index)
}
