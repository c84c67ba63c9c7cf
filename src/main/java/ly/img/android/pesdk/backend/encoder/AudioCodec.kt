/*
 * Wraps the MediaCodec that MediaUtils returns for an audio MediaFormat and forwards each call to
 * it unchanged. The format comes from the caller or, through the secondary constructor, from an
 * AudioSource, and the codec is obtained during construction. Callers must follow MediaCodec's
 * order: start before buffers are dequeued or queued, and stop before release.
 */
package ly.img.android.pesdk.backend.encoder

import android.media.MediaCodec
import android.media.MediaFormat
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.utils.MediaUtils

class AudioCodec(val format: MediaFormat) {

    val native: MediaCodec

    constructor(source: AudioSource) : this(MediaUtils.Audio.extractFormat(source))

    init {
        this.native = MediaUtils.Audio.configureMatchingEncoderFor(format)
    }

    fun dequeueInputBuffer(timeoutUs: Long): Int {
        return this.native.dequeueInputBuffer(timeoutUs)
    }

    fun dequeueOutputBuffer(info: MediaCodec.BufferInfo, timeoutUs: Long): Int {
        return native.dequeueOutputBuffer(info, timeoutUs)
    }

    @Throws(MediaCodec.CryptoException::class)
    fun queueInputBuffer(index: Int, offset: Int, size: Int,
                         presentationTimeUs: Long, flags: Int) {
        native.queueInputBuffer(index, offset, size, presentationTimeUs, flags)
    }

    fun release() {
        native.release()
    }

    /**
     * render only matters for codecs that output to a surface; for audio it just hands the buffer
     * back.
     */
    fun releaseOutputBuffer(index: Int, render: Boolean) {
        native.releaseOutputBuffer(index, render)
    }

    fun signalEndOfInputStream() {
        native.signalEndOfInputStream()
    }

    fun start() {
        native.start()
    }

    fun stop() {
        native.stop()
    }
}
