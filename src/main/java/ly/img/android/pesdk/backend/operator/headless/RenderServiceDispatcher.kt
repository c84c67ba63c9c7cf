/*
 * Exports the edit without the editor's screen. startExport builds a RoxOperator whose export
 * chain differs only at its two ends: a video source gets the composition and screen operations,
 * and a photo gets the load and save operations. It then queues the work on the GL render thread.
 * A photo takes one render pass, and the save operation writes the file. A video goes through
 * renderVideo, which draws the chain frame by frame into an encoder's input surface and uses
 * awaitWorker to let the worker thread advance the frame between passes. When the work ends, the
 * GL context is released and the done notice goes out on the main thread, with a result broadcast
 * if an action was given.
 */
package ly.img.android.pesdk.backend.operator.headless

import android.content.Context
import android.media.MediaFormat
import android.opengl.GLES20
import java.util.concurrent.CountDownLatch
import ly.img.android.opengl.egl.GLThread
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.encoder.AudioCodec
import ly.img.android.pesdk.backend.encoder.Encoder
import ly.img.android.pesdk.backend.encoder.video.CompositionAudioEncoder
import ly.img.android.pesdk.backend.encoder.video.NativeMediaMuxer
import ly.img.android.pesdk.backend.encoder.video.VideoTrackEncoder
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation
import ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation
import ly.img.android.pesdk.backend.utils.MediaUtils
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Runs an export off the editor's screen: renders the export chain on the GL thread into the
 * output uri of the EditorSaveState - an image, or for a video source the composition's frames
 * and audio - and reports it done on the main thread, or, with a broadcast action, sends the
 * result as a broadcast.
 */
object RenderServiceDispatcher {

    /**
     * Used when the save settings are not video save settings or their bit rate is zero or less.
     */
    private const val DEFAULT_VIDEO_BIT_RATE = 4_000_000

    @JvmStatic
    fun startExport(context: Context, stateHandler: StateHandler, broadcastAction: String?, broadcastPermission: String?) {
        val saveState = stateHandler[EditorSaveState::class]
        // Only an export that will broadcast its result is flagged as started in the background.
        if (broadcastAction != null) saveState.notifyExportStartInBackground()
        val isVideo = stateHandler[LoadState::class].sourceType == LoadState.SourceType.VIDEO
        val operator = RoxOperator(stateHandler, true)
        operator.setExportOperations(
            if (isVideo) RoxVideoCompositionOperation::class.java else RoxLoadOperation::class.java,
            RoxCropMaskOperation::class.java,
            RoxAdjustOperation::class.java,
            RoxClarityOperation::class.java,
            RoxSharpnessOperation::class.java,
            RoxLayerCombineOperation::class.java,
            if (isVideo) RoxScreenOperation::class.java else RoxSaveOperation::class.java
        )
        // startExport returns at once; the chain draws with GL, so all rendering runs on the GL
        // render thread.
        ThreadUtils.getGlRender().queueEvent {
            try {
                // For a photo, one pass is enough, because the last operation of the chain writes
                // the file itself.
                if (isVideo) renderVideo(stateHandler, operator) else operator.render(false)
            } finally {
                // Runs in a finally block, so the context is released and the export is reported
                // done even if rendering throws; the exception still propagates after this block.
                operator.releaseGlContext()
                ThreadUtils.runOnMainThread {
                    saveState.notifyExportDone()
                    if (broadcastAction != null) {
                        val result = EditorSDKResult.Builder(EditorSDKResult.Status.EXPORT_DONE)
                            .setProduct(stateHandler.product)
                            .setSourceUri(stateHandler[LoadSettings::class].source)
                            .setResultUri(saveState.outputUri)
                        // The intent carries the product, the source uri and the output uri. A
                        // non-null broadcastPermission limits delivery to receivers that hold it.
                        context.sendBroadcast(result.intent.setAction(broadcastAction), broadcastPermission)
                    }
                }
            }
        }
    }

    /**
     * Waits until the worker has handled the events dispatched so far.
     */
    private fun awaitWorker() = CountDownLatch(1).also { latch -> ThreadUtils.getWorker().addTask { latch.countDown() } }.await()

    /**
     * Encodes the trimmed composition frame by frame, drawn by the export chain into the video
     * encoder's input surface, with its audio, into an MP4 file.
     */
    private fun renderVideo(stateHandler: StateHandler, operator: RoxOperator) {
        val saveState = stateHandler[EditorSaveState::class]
        // Each missing piece (video source, output uri, file descriptor) ends the export with no
        // file written, though startExport still reports it done.
        val source = stateHandler[LoadState::class].videoSource ?: return
        val output = Encoder.getFileDescriptor(saveState.outputUri ?: return) ?: return
        val settings = stateHandler[SaveSettings::class] as? VideoEditorSaveSettings
        val videoState = stateHandler[VideoState::class]
        val trim = stateHandler[TrimSettings::class]
        val start = trim.startTimeInNanoseconds
        // A negative trim end means no end was set, so the whole composition duration is used;
        // e.g. an end of -1 with a 10 s composition encodes up to 10 s.
        val end = trim.endTimeInNanoseconds.takeIf { it >= 0 } ?: stateHandler[VideoCompositionSettings::class].durationInNanoseconds

        val muxer = NativeMediaMuxer(output.fileDescriptor)
        // Encodes AVC at the source's size and frame rate, with a key frame every 2 seconds unless
        // the save settings give another interval.
        val encoderInfo = MediaUtils.Video.configureVideoEncoder(
            source.width, source.height, settings?.bitRate?.takeIf { it > 0 } ?: DEFAULT_VIDEO_BIT_RATE,
            source.frameRate, settings?.iFrameIntervalInSeconds ?: 2, MediaFormat.MIMETYPE_VIDEO_AVC, false
        )
        val inputSurface = encoderInfo.codec.createInputSurface()
        val video = VideoTrackEncoder(encoderInfo.codec, muxer)
        // An audio encoder exists only when the source has audio, and it covers the same start to
        // end span as the video.
        val audio = AudioSource.create(source).takeIf { it.hasAudio() }?.let {
            CompositionAudioEncoder(stateHandler, muxer, AudioCodec(it), start, end)
        }
        video.start()
        audio?.start()

        // The cast needs the current thread to be a GLThread, which holds because this runs from
        // the GL render queue.
        val egl = (Thread.currentThread() as GLThread).eglSurfaceHandler
        // Makes the encoder's input surface the draw target, so each swapped frame goes to the
        // encoder.
        egl.setUiSurface(inputSurface)
        egl.makeCurrent()
        // The viewport and the image rectangle both use the size returned by the encoder setup, so
        // every frame fills the encoded picture.
        GLES20.glViewport(0, 0, encoderInfo.width, encoderInfo.height)
        stateHandler[EditorShowState::class].imageRectF.set(0f, 0f, encoderInfo.width.toFloat(), encoderInfo.height.toFloat())

        // The composition enters its export mode on EXPORT_START, which the worker delivers.
        while (!saveState.isInExportMode) Thread.sleep(1)
        // Lets the worker finish the events already queued before the first frame is drawn.
        awaitWorker()
        do {
            operator.render(false)
            // Times are taken from the trim start, so the file starts at zero; e.g. a frame at 3 s
            // with a start of 2 s is stamped 1 s.
            val time = videoState.presentationTimeInNanoseconds - start
            egl.setPresentationTime(time)
            egl.swapBuffers()
            // Audio is decoded up to the same time as the frame just sent, so both tracks advance
            // together.
            audio?.decodeSource(time)
            // Stops after the last frame, or once a frame reaches the end time.
            val more = videoState.hasNextFrame && videoState.presentationTimeInNanoseconds < end
            if (more) {
                videoState.wantNextFrame()
                // Waits for the worker so the next frame is ready before the next render pass.
                awaitWorker()
            }
        } while (more)

        // The order matters: both tracks end before the muxer is released, and the muxer is
        // released before the file it writes to is closed.
        audio?.signalEndOfInputStream()
        video.finish()
        audio?.stop()
        muxer.release()
        output.close()
        // Detaches the encoder surface, so later GL work no longer draws into it.
        egl.setUiSurface(null)
    }
}
