/*
 * Tracks the playback state of the video preview and announces changes as named events through
 * dispatchEvent. The duration is read from the video source in LoadState on first use. Playback,
 * seeking and frame requests each dispatch their own event, and the state fields change before
 * that event goes out.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

open class VideoState : ImglyState() {
  @get:JvmName("getHasNextFrame")
  @Volatile
  var hasNextFrame = true
  // Read from the loaded video source on first access while still unknown (-1).
  @get:JvmName("getDurationInNanoseconds")
  var durationInNanoseconds = -1L
    get() {
      // If no video source is loaded yet, the value stays -1 and the next read tries again.
      if (field == -1L) {
        loadState.videoSource?.let {
          field = it.durationInNanoseconds
        }
      }
      return field
    }
  @Volatile
  private var isKeyFrame = true
  var presentationTimeInNanoseconds = 0L
    set(value) {
      // Assigning the current value again sends no event.
      if (field != value) {
        field = value
        dispatchEvent("VideoState.PRESENTATION_TIME")
      }
    }
  @get:JvmName("isPlaying")
  var isPlaying = true
    private set

  // The preview plays no sound while true; the export keeps its audio.
  @Volatile
  var isMuted = false

  var seekTimeInNanoseconds = -1L
    set(value) {
      // Unlike presentation time, every assignment dispatches, so the same seek time can be
      // requested twice.
      field = value
      dispatchEvent("VideoState.REQUEST_SEEK")
    }

  private val loadState: LoadState by stateHandlerResolve<LoadState>()

  /**
   * Dispatches PRESENTATION_TIME only if the time was not already 0.
   */
  protected fun onStartExport() {
    presentationTimeInNanoseconds = 0L
  }

  open fun startVideo() {
    // Set before dispatching, so listeners read the new value.
    isPlaying = true
    dispatchEvent("VideoState.VIDEO_START")
  }

  open fun stopVideo() {
    isPlaying = false
    dispatchEvent("VideoState.VIDEO_STOP")
  }

  open fun wantNextFrame() {
    dispatchEvent("VideoState.REQUEST_NEXT_FRAME")
  }
}
