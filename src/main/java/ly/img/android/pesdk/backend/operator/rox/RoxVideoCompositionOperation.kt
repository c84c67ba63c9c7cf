/*
 * Renders a sequence of video parts into one GL texture for both preview and export, and drives a
 * shared audio mix player alongside it. In preview, a clock built from System.nanoTime minus a
 * start offset picks the active part. That part lives in one of two VideoPartTexture slots, while
 * the other slot preloads the following part. In export, time is frozen and advanced by one frame
 * duration per onVideoExportRequestNextFrame, and waitForNextVideoFrame hands each frame request
 * from the export callbacks to doOperation. The event methods only change flags and time offsets
 * that the next doOperation reads, and most of them do nothing until doOperation has set
 * compositionLoaded.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Matrix
import android.opengl.GLES20
import android.os.Build
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.opengl.textures.GlVideoTexture
import ly.img.android.pesdk.backend.decoder.sound.AudioSourceMixPlayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.convert

/**
 * This operation takes care of the rendering for the [VideoCompositionSettings].
 * It runs the [AudioSourceMixPlayer] and plays the composition parts in sequence.
 *
 * It also takes care of displaying the right frame as well as exporting the video.
 */

open class RoxVideoCompositionOperation : RoxGlOperation() {

    /**
     * Texture bound to one composition part; as an inner class it reads the outer
     * startTimeInNanoseconds. Assigning source to null stops decoding. Assigning a part loads its
     * video source and limits decoding to trim start (combined via butMin with the part's internal
     * time for startTimeInNanoseconds) up to trim end.
     */
    inner class VideoPartTexture : GlVideoTexture() {
        var source: VideoCompositionSettings.CompositionPart? = null
            set(value) {
                field = value
                if (value == null) {
                    stopVideoAndAudioDecoding()
                } else {
                    setSource(value.videoSource, false)
                    setTimeRangeInNano(((value.trimStartInNanoseconds).butMin(
                            value.getInternalPresentationTimeInNano(startTimeInNanoseconds))),
                            value.trimEndInNanoseconds)
                }
            }

        init {
            setBehave(GLES20.GL_LINEAR)

            // Enabled because setActiveTexture and the preview path of doOperation assign
            // externalTickTime on the current texture.
            enabledExternalTickTime = true
        }
    }

    /**
     * Resolved from the state handler on first use rather than at construction.
     */
    private val loadState: LoadState by lazy { stateHandlerResolve() }
    private val videoState: VideoState by lazy { stateHandlerResolve() }
    private val trimSettings: TrimSettings by lazy { stateHandlerResolve() }
    private val editorShowState: EditorShowState by lazy { stateHandlerResolve() }
    private val videoComposition: VideoCompositionSettings by lazy { stateHandlerResolve() }

    /**
     * Set true by doOperation once a part is active and false when the composition is empty; most
     * event handlers below are ignored while it is false.
     */
    private var compositionLoaded = false

    /**
     * Kept behind a SingletonReference so onRelease and onReleaseOperator can destroy the player
     * and stop it.
     */
    private val audioSourceMixPlayerInstance = SingletonReference {
        AudioSourceMixPlayer(stateHandler)
    }
    private val audioSourceMixPlayer by audioSourceMixPlayerInstance

    private val resultTexture: GlFrameBufferTexture by SetupInit { GlFrameBufferTexture() }

    /**
     * Two slots that alternate roles by index: one shows the active part, the other preloads the
     * upcoming part in frame-by-frame mode.
     */
    private val videoTextureBuffer by SetupInit {
        Array(2) { VideoPartTexture() }
    }


    private val currentTexture: VideoPartTexture
        get() = videoTextureBuffer[currentTextureIndex]
    /**
     * Flips the slot index, so index 0 gives slot 1 and index 1 gives slot 0.
     */
    private val nextTexture: VideoPartTexture
        get() = videoTextureBuffer[(currentTextureIndex + 1) and 1]

    /**
     * Masked to 0 or 1 by setCurrentTextureIndex while videos exist.
     */
    private var currentTextureIndex: Int = 0

    /**
     * Parts last bound to the current and next slots; doOperation compares against them to avoid
     * rebinding an unchanged part.
     */
    private var currentVideo: VideoCompositionSettings.CompositionPart? = null
    private var nextVideo: VideoCompositionSettings.CompositionPart? = null

    /**
     * With a selected single video, time starts at 0 instead of the trim start.
     */
    private val startTimeInNanoseconds
        get() = if (videoComposition.selectedVideo != null) 0L else trimSettings.startTimeInNanoseconds

    /**
     * With a selected video there is no end limit. Otherwise the trim end is used if positive; a
     * trim end of 0 falls back to the composition's stop time.
     */
    private val endTimeInNanoseconds
        get() = if (videoComposition.selectedVideo != null) Long.MAX_VALUE
                else {
            trimSettings.endTimeInNanoseconds.takeIf { stopTimeInNanoseconds ->
                stopTimeInNanoseconds > 0L
            } ?: videoComposition.stopInNanoseconds
        }


    /**
     * nanoTime value that corresponds to global time 0 in preview; -1 means not yet anchored and
     * forces a re-anchor on the next clock read.
     */
    private var presentationStartInNanoseconds: Long = -1L
    /**
     * When true, the next preview frame reruns setActiveTexture even for an unchanged part, so the
     * texture restarts at the right time; setActiveTexture clears it.
     */
    private var allowRewind: Boolean = false
    /**
     * Duration of a single frame, used to step the presentation time during export.
     * This does not work with non constant frame rates.
     */
    private var frameDuration = -1L
    private var exportFPS = -1
    /**
     * Cached after the first read, with 30 used when no video source is loaded; frameDuration is
     * reset so it is recomputed against the new rate.
     */
    private val exportFps: Int
        get() {
            if (exportFPS <= 0) {
                val videoSource = loadState.videoSource
                exportFPS = videoSource?.frameRate ?: 30
                frameDuration = -1
            }
            return exportFPS
        }
    /**
     * Uses the source's duration of one frame, else ceil(1e9 / fps); at 30 fps that is
     * ceil(33,333,333.3) = 33,333,334 ns.
     */
    private val frameDurationValue: Long get() {
        if (frameDuration <= 0) {
            val videoSource = loadState.videoSource
            frameDuration = videoSource?.framesDurationInNanoseconds(1)
                    ?: Math.ceil(convert(1, TimeUnit.SECONDS, TimeUnit.NANOSECONDS).toDouble() / exportFps).toLong()
        }
        return frameDuration
    }

    /**
     * Export handshake: onVideoExportRequestNextFrame flips false to true and advances time, and
     * doOperation flips it back. Each request therefore renders at most one frame, and repeated
     * requests before a render do not advance time twice.
     */
    private var waitForNextVideoFrame = AtomicBoolean(false)
    private var videoPlaying = true
    private var exportInitialStart = false
    private var isInExportMode = false
    /**
     * Set by onTimelineUpdate; the next preview frame reapplies the current part's time range
     * without rebinding it.
     */
    private var updateVideoInfo = false

    /**
     * Suppresses automatic audio start in preview while the user scrubs.
     */
    private var isInSeekMode = false
    /**
     * Time used whenever preview is paused or export is running.
     */
    private var frozenPresentationTimeInNanoseconds = 0L

    /**
     * The getter has side effects. While previewing and playing, it returns the time elapsed since
     * presentationStartInNanoseconds. If that time is unset or outside [minStart, maxEnd], it
     * re-anchors and requests a rewind, which loops playback. Example: minStart 2 s, maxEnd 5 s,
     * elapsed 5.1 s gives a new anchor of now − 2 s and returns 2 s.
     */
    private val globalPresentationTimeInNanoseconds: Long get() {
        return if (videoPlaying && !isInExportMode) {
            var playTimeInNanoseconds = System.nanoTime() - presentationStartInNanoseconds
            val selectedVideo = videoComposition.selectedVideo
            val minStart = selectedVideo?.globalStartInNanoseconds ?: startTimeInNanoseconds
            val maxEnd = selectedVideo?.globalEndInNanoseconds ?: endTimeInNanoseconds
            if (presentationStartInNanoseconds < 0
                    || minStart > playTimeInNanoseconds || maxEnd < playTimeInNanoseconds) {
                presentationStartInNanoseconds = System.nanoTime() -
                        minStart
                playTimeInNanoseconds = minStart
                allowRewind = true
            }
            playTimeInNanoseconds
        } else {
            frozenPresentationTimeInNanoseconds
        }
    }

    private val videos get() = videoComposition.videos

    override val estimatedMemoryConsumptionFactor: Float = 1.0f

    /**
     * Registers a one-shot onUpdate on the current texture: the first decoded frame anchors the
     * clock if unset and requests a rewind, then the callback removes itself. It also arms
     * waitForNextVideoFrame so the first export pass renders.
     */
    override fun glSetup(): Boolean {
        val superSetup = super.glSetup()
        currentTexture.onUpdate = { videoTexture ->
            if (presentationStartInNanoseconds < 0) {
                presentationStartInNanoseconds = System.nanoTime()
                allowRewind = true
            }
            videoTexture.onUpdate = null
        }

        videoState.hasNextFrame = true
        videoState.presentationTimeInNanoseconds = trimSettings.startTimeInNanoseconds

        waitForNextVideoFrame.set(true)

        return superSetup
    }

    /**
     * Reuses the current slot if it already holds the part. Otherwise it swaps to the next slot if
     * that slot preloaded the part, or else replaces the current slot with a fresh texture. In
     * each case playback starts at the trim start combined via butMin with the internal time of
     * startTimeInNanoseconds.
     */
    private fun setActiveTexture(part: VideoCompositionSettings.CompositionPart) {
        allowRewind = false
        val activeTexturePresentationTimeInNanoS =
                ((part.trimStartInNanoseconds).butMin(
                        part.getInternalPresentationTimeInNano(startTimeInNanoseconds)))

        if (currentTexture.source == part) {
            currentTexture.playVideoAndAudio(activeTexturePresentationTimeInNanoS, true, false)
            return
        }
        if (nextTexture.source == part) {
            setCurrentTextureIndex(currentTextureIndex + 1)
            if (currentTexture.source == part) {
                currentTexture.playVideoAndAudio(activeTexturePresentationTimeInNanoS, true, false)
                return
            }
        }
        // setCurrentTexture releases the replaced texture before the new one is bound.
        setCurrentTexture(VideoPartTexture())
        currentTexture.apply {
            source = part
            externalTickTime = activeTexturePresentationTimeInNanoS
            playVideoAndAudio(activeTexturePresentationTimeInNanoS, true, false)
        }
    }

    private fun setCurrentTexture(newTexture: VideoPartTexture) {
        // The replaced texture stops decoding and frees its sources and GL texture.
        videoTextureBuffer[currentTextureIndex].releaseGlContext()
        videoTextureBuffer[currentTextureIndex] = newTexture
    }

    private fun setCurrentTextureIndex(newIndex: Int) {
        // Masking maps any index to 0 or 1, for example 2 becomes 0; an empty composition gives
        // -1.
        currentTextureIndex = if (videos.isEmpty()) -1 else newIndex and 1
    }

    /**
     * Stops and destroys the audio player. When needSetup is false, it seeks the current texture
     * to the current part's global start (0 if none), and allowRewind makes the next preview frame
     * reactivate it.
     */
    override fun onRelease() {
        super.onRelease()
        audioSourceMixPlayerInstance.destroy { it.stop() }
        if (!needSetup) (currentVideo?.globalStartInNanoseconds
                ?: 0L).let { currentTexture.seekTo(it) }
        allowRewind = true
    }

    override fun onReleaseOperator() {
        // forceDestroy may yield null, so stop only runs on an existing player.
        audioSourceMixPlayerInstance.forceDestroy()?.stop()
    }

    private fun setInExportMode(inExportMode: Boolean) {
        isInExportMode = inExportMode
        // Forces the first export frame to rebind the texture even if the active part did not
        // change.
        exportInitialStart = inExportMode
    }
    /**
     * On pause, the clock's current value is captured into the frozen time; this must happen
     * before videoPlaying changes, because the getter checks it. On resume, the anchor is shifted
     * so the clock continues from there: frozen 3 s resumed at time T gives an anchor of T − 3 s.
     */
    private fun setVideoPlaying(playStatus: Boolean) {

        if (!playStatus) {
            frozenPresentationTimeInNanoseconds = globalPresentationTimeInNanoseconds
        } else {
            presentationStartInNanoseconds = System.nanoTime() - frozenPresentationTimeInNanoseconds
        }

        videoPlaying = playStatus
    }

    override fun doOperation(requested: Requested): GlTexture? {
        // Below API 16 nothing is rendered and null is returned.
        if (Build.VERSION.SDK_INT < 16) {
            return null
        }

        var needChunkBlit = false
        // An empty composition stops audio, marks the composition unloaded and yields no texture.
        if (videos.isEmpty()) {

            if (audioSourceMixPlayer.isPlaying) {
                audioSourceMixPlayer.stop()
            }

            compositionLoaded = false
            return null
        } else if (requested.isPreviewMode) {
            // Audio auto-starts unless the user is seeking or playback is paused.
            if (!isInSeekMode && !audioSourceMixPlayer.isPlaying && videoPlaying) {
                audioSourceMixPlayer.play()
            }

            compositionLoaded = true

            val selectedVideo = videoComposition.selectedVideo
            val presentationTimeInNanoseconds = globalPresentationTimeInNanoseconds
            // The selected video wins. Otherwise the part is looked up at the current time; with
            // no part, null is returned and resultTexture is left untouched.
            val activePart = selectedVideo
                    ?: videoComposition.getPartAtNanoTime(presentationTimeInNanoseconds, 0, true)
                    ?: return null

            // Part to preload, looked up with argument 1, falling back to the active part.
            val selectedPart = selectedVideo
                    ?: videoComposition.getPartAtNanoTime(presentationTimeInNanoseconds, 1, true)
                    ?: activePart

            // Rebinds on a part change or a rewind request; otherwise it only refreshes the time
            // range after a timeline update.
            if (activePart != currentVideo || allowRewind) {
                setActiveTexture(activePart)
                currentVideo = activePart
            } else if (updateVideoInfo) {
                updateVideoInfo = false
                currentTexture.setTimeRangeInNano(activePart.trimStartInNanoseconds
                        .butMin(activePart.getInternalPresentationTimeInNano(startTimeInNanoseconds)),
                        activePart.trimEndInNanoseconds
                )
            }

            // Preloads a different upcoming part once; nextVideo prevents reloading the same part
            // every frame.
            if (activePart != selectedPart && selectedPart != nextVideo) {
                val nextPresentationTimeInNanoseconds =
                        (selectedPart.trimStartInNanoseconds)
                                .butMin(selectedPart.getInternalPresentationTimeInNano(startTimeInNanoseconds))

                nextTexture.apply {
                    source = selectedPart
                    startFrameByFrameMode(nextPresentationTimeInNanoseconds)
                }
                nextVideo = selectedPart
            }

            // Converts global time into the part's own time and ticks the current texture with it.
            val internPresentationTime = activePart.getInternalPresentationTimeInNano(presentationTimeInNanoseconds)
            videoState.presentationTimeInNanoseconds = presentationTimeInNanoseconds
            currentTexture.externalTickTime = internPresentationTime

            needChunkBlit = true
        } else {
            // Export path: global time is the frozen value advanced per frame request.
            val activePart = videoComposition.getPartAtNanoTime(globalPresentationTimeInNanoseconds, 0, false)

            // No part at this time ends the export: hasNextFrame becomes false and no blit
            // happens.
            if (activePart == null) {

                videoState.hasNextFrame = false
                waitForNextVideoFrame.set(false)
            } else {

                compositionLoaded = true
                if (waitForNextVideoFrame.compareAndSet(true, false)) {
                    // True on a part change or on the first export frame; only then is the texture
                    // rebound and restarted.
                    val requestToGetNextFrame = !((activePart == currentVideo) && !exportInitialStart)
                    if (requestToGetNextFrame) {
                        exportInitialStart = false

                        currentTexture.source = activePart
                        // Global time goes through butMin with the start time, and the resulting
                        // internal time through butMin with 0.
                        val internalTime =
                                activePart.getInternalPresentationTimeInNano(globalPresentationTimeInNanoseconds.butMin(startTimeInNanoseconds))
                                        .butMin(0L)
                        currentTexture.startFrameByFrameMode(internalTime)
                        currentVideo = activePart
                    }

                    // A frame is also decoded when the texture's next frame, mapped to global
                    // time, is due. Otherwise no blit runs and resultTexture keeps the previous
                    // image.
                    val shouldRequestNextFrame = requestToGetNextFrame ||
                            (activePart.getGlobalPresentationTimeInNano(currentTexture.nextPresentationTimeInNanoseconds)
                                    <= globalPresentationTimeInNanoseconds)

                    if (shouldRequestNextFrame) {
                        // More frames exist if the texture still has one or a later part follows.
                        val hasNextFrame =
                                currentTexture.waitForNextFrame() || !activePart.isLast
                        videoState.hasNextFrame = hasNextFrame
                    }
                    videoState.presentationTimeInNanoseconds = globalPresentationTimeInNanoseconds
                    needChunkBlit = shouldRequestNextFrame
                }

            }
        }

        // resultTexture is resized to the request. pivotRect centers the texture size inside the
        // source size, and the transformation maps the editor image rect onto it, turning the
        // requested region into texture coordinates. The copy uses opaque black 0xFF000000 as
        // background, and pooled rects and transformations are recycled.
        if (needChunkBlit) {
            resultTexture.changeSize(requested.width, requested.height)

            val regionCopy = MultiRect.obtain(requested.region)
            val transformation = Transformation.obtain()



            val pivotRect = MultiRect.generateCenteredRect(MultiRect.obtain(), loadState.sourceSize.width.toDouble(), loadState.sourceSize.height.toDouble(), currentTexture.width.toDouble(), currentTexture.height.toDouble(), false)
            transformation.setRectToRect(editorShowState.imageRectF, pivotRect, Matrix.ScaleToFit.CENTER)

            transformation.mapRect(regionCopy)
            transformation.recycle()

            resultTexture.copyChunkOf(currentTexture, regionCopy, 0, 0, false, 0xFF000000.toInt())
            regionCopy.recycle()
        }

        // Marks the operation dirty on every call that passes the early returns.
        flagAsDirty()

        // A size of 1 or less, as before any blit, gives null instead of an empty texture.
        return if ((resultTexture.width <= 1 || resultTexture.height <= 1)) {
            null
        } else {
            resultTexture
        }
    }

    // VideoCreation Events ------------------------------>
    // VideoCreation Events ------------------------------>
    // VideoCreation Events ------------------------------>

    open fun onVideoExportStarts() {
        // Also runs for headless rendering before any composition loads. It stops audio, freezes
        // time at the trim start and arms the first export frame.
        if (isHeadlessRendered || compositionLoaded) {
            audioSourceMixPlayer.stop()
            frozenPresentationTimeInNanoseconds = trimSettings.startTimeInNanoseconds
            videoState.hasNextFrame = true
            videoState.presentationTimeInNanoseconds = trimSettings.startTimeInNanoseconds
            setInExportMode(true)
            allowRewind = true
            waitForNextVideoFrame.set(true)
            flagAsDirty()
        }
    }

    open fun onVideoExportRequestNextFrame() {
        if (compositionLoaded) {
            // Time advances only after doOperation has consumed the previous request.
            if (waitForNextVideoFrame.compareAndSet(false, true)) {
                frozenPresentationTimeInNanoseconds += frameDurationValue
            }
            flagAsDirty()
        }
    }

    /**
     * Skipped while the editor is finishing. Audio resumes only for on-screen playback that was
     * playing.
     */
    open fun onVideoExportDone(editorShowState: EditorShowState) {
        if (compositionLoaded && !editorShowState.isFinishingNow) {
            if (!isHeadlessRendered && videoPlaying) {
                audioSourceMixPlayer.play()
            }
            setInExportMode(false)
            videoState.hasNextFrame = true
            flagAsDirty()
        }
    }


    open fun onVideoReorder() {
        if (compositionLoaded && !isInExportMode) {
            // A reorder restarts the preview by requesting a seek to 0.
            videoState.seekTimeInNanoseconds = 0
        }
    }

    fun onTimelineUpdate() {
        updateVideoInfo = true
    }

    open fun onVideoRangeChanged() {
        if (compositionLoaded) {


        }
    }

    /**
     * Restarts audio and syncs the clock with videoState.isPlaying.
     */
    open fun onVideoStart() {
        if (compositionLoaded && !isInExportMode) {
            audioSourceMixPlayer.play()
            setVideoPlaying(videoState.isPlaying)
        }
    }

    open fun onVideoStop() {
        if (compositionLoaded && !isInExportMode) {
            // Pauses audio and syncs the clock with videoState.isPlaying.
            audioSourceMixPlayer.pause()
            setVideoPlaying(videoState.isPlaying)
        }
    }

    open fun onVideoSeekStart() {
        if (compositionLoaded && !isInExportMode) {
            // Entering a seek pauses audio and freezes the clock.
            isInSeekMode = true
            if (videoPlaying) {
                audioSourceMixPlayer.pause()
            }
            setVideoPlaying(false)

        }
    }

    open fun onVideoSeek() {
        if (compositionLoaded && !isInExportMode) {
            // A value of -1 means no pending seek. The field is re-read so it is cleared and audio
            // seeks only if it is unchanged. Both clocks are then set to the seek time, and
            // allowRewind makes the video texture follow.
            videoState.seekTimeInNanoseconds.takeIf { timeToSeek -> timeToSeek > -1 }
                    ?.also { timeToSeek ->
                        if (timeToSeek == videoState.seekTimeInNanoseconds) {
                            videoState.seekTimeInNanoseconds = -1

                            audioSourceMixPlayer.seek(timeToSeek)
                        }

                        presentationStartInNanoseconds = System.nanoTime() - timeToSeek
                        frozenPresentationTimeInNanoseconds = timeToSeek
                        allowRewind = true
                    }
        }
    }

    open fun onVideoSeekStop() {
        if (compositionLoaded && !isInExportMode) {
            // Restores the play state before leaving seek mode; audio resumes only when playing.
            setVideoPlaying(videoState.isPlaying)
            isInSeekMode = false
            if (videoPlaying) {
                audioSourceMixPlayer.play()
            }

        }
    }

    open fun showEditor() {
        if (compositionLoaded && !isInExportMode) {
            // Reassigning the same part runs the setter again, reloading its source and time
            // range, and allowRewind restarts it at the right time.
            currentTexture.source = currentTexture.source
            allowRewind = true

        }
    }

}
