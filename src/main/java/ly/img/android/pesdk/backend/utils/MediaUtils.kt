package ly.img.android.pesdk.backend.utils

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import java.io.IOException
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.kotlin_extension.butMax

object MediaUtils {

    object Audio {
        private class AutoFallbackRule(val type: KClass<out Any>, vararg val fallbacks: Any?)

        private const val AUDIO_ENCODER_MIMETYPE = MediaFormat.MIMETYPE_AUDIO_AAC

        private val autoFormatRules = arrayOf(
            MediaFormat.KEY_MIME to AutoFallbackRule(String::class, AUDIO_ENCODER_MIMETYPE),
            MediaFormat.KEY_SAMPLE_RATE to AutoFallbackRule(Int::class, 48000, 44100),
            MediaFormat.KEY_CHANNEL_COUNT to AutoFallbackRule(Int::class, 2, 1),
            // A null fallback leaves the channel mask unset
            MediaFormat.KEY_CHANNEL_MASK to AutoFallbackRule(Int::class, null),
            MediaFormat.KEY_BIT_RATE to AutoFallbackRule(Int::class, 128000)
        )

        /**
         * Create and return the best matching audio encoder.
         * The [bestAudioFormat] will be used as preferred format source.
         *
         * @throws IllegalStateException if no combination of format values can be configured
         */
        fun configureMatchingEncoderFor(bestAudioFormat: MediaFormat): MediaCodec {
            // Maps an iteration to the fallback index of a rule, -1 keeps the value of bestAudioFormat
            val fallbackChoice = { iteration: Int, ruleIndex: Int ->
                var divisor = 1
                for (index in 0 until ruleIndex) divisor *= 1 + autoFormatRules[index].second.fallbacks.size
                (iteration / divisor) % (1 + autoFormatRules[ruleIndex].second.fallbacks.size) - 1
            }

            // Each rule contributes one more choice than it has fallbacks, so the current rules
            // give 2 * 3 * 3 * 2 * 2 = 72 combinations to try.
            var iterationCount = 1
            autoFormatRules.forEach { iterationCount *= (1 + it.second.fallbacks.size) }

            var currentIteration = 0
            // Iteration 0 takes every value from bestAudioFormat. Higher iterations count in mixed
            // radix, with the first rule changing fastest. Iteration 1 swaps only the MIME value,
            // and iteration 2 uses bestAudioFormat values except for a sample rate of 48000.
            while (currentIteration < iterationCount) {
                // Any exception moves on to the next combination. This includes one from reading a
                // key that bestAudioFormat lacks, and one from configure rejecting the format, which
                // releases the codec that was created for it.
                var codec: MediaCodec? = null
                try {
                    val format = MediaFormat()

                    // The rule order fixes each rule's digit position in the iteration count, so
                    // reordering the rules changes which combinations are tried first.
                    autoFormatRules.forEachIndexed { keyIndex, (key, rule) ->
                        val fallbackIndex = fallbackChoice(currentIteration, keyIndex)
                        when (rule.type) {
                            String::class -> {
                                val string = when (fallbackIndex) {
                                    -1 -> bestAudioFormat.getString(key)
                                    else -> rule.fallbacks[fallbackIndex]
                                } as String?
                                if (string != null)
                                    format.setString(key, string)
                            }
                            Int::class -> {
                                val integer = when (fallbackIndex) {
                                    -1 -> bestAudioFormat.getInteger(key)
                                    else -> rule.fallbacks[fallbackIndex]
                                } as Int?
                                if (integer != null)
                                    format.setInteger(key, integer)
                            }
                            else -> throw NotImplementedError("AutoFallbackRule type is not implemented.")
                        }
                    }
                    // Always encode AAC.
                    format.setString(MediaFormat.KEY_MIME, AUDIO_ENCODER_MIMETYPE)
                    // This sets 32 KiB, or 32768 bytes, per input buffer for every combination.
                    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 32)

                    codec = MediaCodec.createEncoderByType(AUDIO_ENCODER_MIMETYPE)
                    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    return codec
                } catch (e: Exception) {
                    codec?.release()
                }
                currentIteration++
            }
            // This is reached only after all combinations have failed.
            throw IllegalStateException("AudioEncoder not supported")
        }

        /**
         * Builds a format from the sample rate, channel count, channel mask and bit rate of the audio source.
         */
        fun extractFormat(audioSource: AudioSource): MediaFormat {
            val sampleRate = audioSource.sampleRate
            val channelMode = audioSource.channelMode

            val channelCount = audioSource.channelCount

            val bitRate = audioSource.bitRate


            // No MIME type is set here; configureMatchingEncoderFor always writes AAC itself.
            val format = MediaFormat()

            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate)
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount)
            format.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelMode)
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)

            return format
        }
    }

    object Video {
        /**
         * Configure an encoder for the given mimeType.
         *
         * @param width        the target video with
         * @param height       the target video height
         * @param bitRate      the average bit rate of the encoded video
         * @param frameRate    the average frame rate
         * @param iFrameRate   the i-frame interval
         * @param mimeType     the video mimetype it must match the codec
         * @param tryRotated   also try the size rotated by 90 degrees and keep the larger result
         * @return the encoder info
         */
        fun configureVideoEncoder(
                width: Int, height: Int, bitRate: Int,
                frameRate: Int, iFrameRate: Int, mimeType: String,
                tryRotated: Boolean
        ): VideoEncoderInfo {
            val upright = internalConfigureVideoEncoder(width, height, bitRate, frameRate, iFrameRate,
                    mimeType, 0)

            if (!tryRotated)
                return upright

            // Width and height are swapped for the 90 degree variant. Both encoders are configured
            // before one is chosen, and the other one is released.
            val rotate = internalConfigureVideoEncoder(height, width, bitRate, frameRate, iFrameRate,
                    mimeType, 90)

            // Just return the element with the largest resolution.
            return if (upright.pixelCount < rotate.pixelCount) rotate.also { upright.codec.release() } else upright.also { rotate.codec.release() }
        }

        private fun internalConfigureVideoEncoder(
                width: Int, height: Int, bitRate: Int,
                frameRate: Int, iFrameRate: Int, mimeType: String, rotation: Int
        ): VideoEncoderInfo {

            val codec: MediaCodec
            try {
                codec = createVideoCodec(mimeType, width, height)
            } catch (e: IOException) {
                e.printStackTrace()
                // Callers see a RuntimeException instead of the IOException.
                throw RuntimeException()
            }

            val correctedWidth: Int
            val correctedHeight: Int

            var correctedBitRate = bitRate
            if (Build.VERSION.SDK_INT >= 21) {
                val codecCapabilities = codec.codecInfo.getCapabilitiesForType(mimeType)
                val videoCapabilities = codecCapabilities.videoCapabilities
                val widthRange = videoCapabilities.supportedWidths   // android.util.Range<Int>
                val minWidth = widthRange.lower
                val maxWidth = widthRange.upper
                val widthAlignment = videoCapabilities.widthAlignment

                // We try to find the right height depending on the constraints
                // And minimize has needed change of the aspectRatio
                var bestWidth: Int = width
                var bestHeight: Int = height
                var bestDiffToRatio = Float.MAX_VALUE
                val aspectRatio = width.toFloat() / height.toFloat()

                val alignCorrection = widthAlignment

                // A width below half the alignment rounds down, and any other width rounds up to
                // the next multiple. With alignment 16, 1278 becomes 1280 and 5 becomes 0.
                val aligned = (if (width / alignCorrection.toFloat() < 0.5) {
                    width - width % alignCorrection
                } else {
                    width + (alignCorrection - width % alignCorrection) % alignCorrection
                })

                // This walks candidate widths downward in alignment steps. If the range is empty,
                // the original width and height are kept unchanged.
                for (nextWidth in maxWidth.butMax(aligned) downTo minWidth step videoCapabilities.widthAlignment) {
                    // The height keeps the source aspect ratio. For example, 1280 at 16:9 gives
                    // 720.
                    val possibleHeight = (nextWidth / aspectRatio).roundToInt()

                    val heightRange = videoCapabilities.getSupportedHeightsFor(nextWidth)
                    // Align the height
                    val alignCorrectionH = videoCapabilities.heightAlignment
                    val alignedHeight = if (possibleHeight / alignCorrectionH.toFloat() < 0.5) {
                        possibleHeight - possibleHeight % alignCorrectionH
                    } else {
                        possibleHeight + (alignCorrectionH - possibleHeight % alignCorrectionH) %
                                alignCorrectionH
                    }

                    // Clamping can distort the ratio, and the next step measures that distortion.
                    val correctedHeight = heightRange.clamp(alignedHeight)
                    val absDiffRatio =
                            Math.abs(nextWidth.toFloat() / correctedHeight.toFloat() - aspectRatio)
                    // The strict comparison keeps the first, widest candidate when ratio
                    // differences tie.
                    if (bestDiffToRatio > absDiffRatio) {
                        bestWidth = nextWidth
                        bestHeight = correctedHeight
                        bestDiffToRatio = absDiffRatio
                    }
                }

                correctedWidth = bestWidth.toInt()
                correctedHeight = bestHeight.toInt()

                val bitrateRange = videoCapabilities.bitrateRange
                // A requested bit rate outside the codec's range is moved to the nearest bound.
                correctedBitRate = bitrateRange.clamp(bitRate)

            } else {
                // Align to 16.
                correctedWidth = width + (16 - width % 16) % 16
                // This rounds up to a multiple of 16, so 1080 becomes 1088 and 1088 stays 1088.
                correctedHeight = height + (16 - height % 16) % 16
            }

            // The encoder takes its input from a Surface rather than from byte buffers.
            val colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface

            val outputVideoFormat = MediaFormat.createVideoFormat(
                    mimeType, correctedWidth, correctedHeight)

            outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat)
            outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, correctedBitRate)
            outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameRate)

            // This can throw if the codec rejects the format, and the exception is not caught
            // here.
            codec.configure(outputVideoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)

            return VideoEncoderInfo(codec, outputVideoFormat, rotation)

        }

        private fun createVideoCodec(mimeType: String, width: Int, height: Int, excludedCodecs: List<String>? = null): MediaCodec {
            var found: String? = null

            // Below API 21 no search happens, and the AVC encoder is used.
            if (Build.VERSION.SDK_INT >= 21) {
                var i = 0
                val max = MediaCodecList.getCodecCount()
                // The first encoder that supports the size wins, otherwise the first one that is large enough
                search@ while (i < max) {
                    val mci = MediaCodecList.getCodecInfoAt(i)
                    if (!mci.isEncoder) {
                        i++
                        continue
                    }
                    // A null list excludes no codec.
                    if (excludedCodecs?.contains(mci.name) == true) {
                        i++
                        continue
                    }

                    for (type in mci.supportedTypes) {
                        // MIME types are matched without regard to case.
                        if (type.equals(mimeType, ignoreCase = true)) {
                            val cap = mci.getCapabilitiesForType(mimeType)
                            val vc = cap.videoCapabilities

                            if (vc.isSizeSupported(width, height)) {
                                found = mci.name
                                break@search
                            } else {
                                // The first encoder whose maximum width and height are both large
                                // enough is remembered as a fallback. A later exact size match
                                // still replaces it.
                                if (found == null && vc.supportedWidths.upper >= width && vc.supportedHeights.upper >= height) {
                                    found = mci.name
                                    continue
                                }

                            }
                        }
                    }
                    i++
                }
            }

            var codec: MediaCodec? = null
            if (found != null) {
                codec = MediaCodec.createByCodecName(found)
            }
            // createByCodecName either returns a codec or throws, so this branch runs only when no
            // name was found.
            if (codec == null) {
                // This falls back to AVC whatever mimeType was requested.
                codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            }
            return codec
        }

        class VideoEncoderInfo(
                val codec: MediaCodec,
                private val format: MediaFormat,
                val rotation: Int
        ) {
            val width: Int
            val height: Int
            val pixelCount: Int
            private val isRotated: Boolean

            init {
                this.width = format.getInteger(MediaFormat.KEY_WIDTH)
                this.height = format.getInteger(MediaFormat.KEY_HEIGHT)
                // This is used to compare the upright and rotated results; for example, 1920 x
                // 1080 gives 2073600.
                this.pixelCount = width * height
                this.isRotated = rotation != 0
            }
        }
    }
}
