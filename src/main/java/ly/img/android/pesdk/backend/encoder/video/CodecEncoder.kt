package ly.img.android.pesdk.backend.encoder.video

/**
 * An encoder that writes a track into a NativeMediaMuxer.
 */
interface CodecEncoder
