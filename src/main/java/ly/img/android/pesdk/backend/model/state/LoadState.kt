/*
 * Works out whether the Uri in LoadSettings is an image or a video and records the result in
 * sourceType. loadSourceInfo(editorShowState) starts the probe once the editor is ready, and
 * isSourceInfoLoading blocks a second start until the probe ends. The probe tries ImageSource
 * first, then VideoSource, marks unrecognised input BROKEN, and dispatches LoadState.IS_READY
 * followed by any broken or unsupported events. The imageSource and videoSource getters expose a
 * source only to the matching product.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils

open class LoadState : ImglyState() {

  private val loadSettings by stateHandlerResolve<LoadSettings>()
  private val saveSettings by stateHandlerResolve<SaveSettings>()
  private val editorSaveState by stateHandlerResolve<EditorSaveState>()

  private var imageSourceValue: ImageSource? = null
  private var videoSourceValue: VideoSource? = null

  private var isSourceInfoLoading = false
  var sourceType = SourceType.UNKNOWN
    private set

  /**
   * Unsupported means the type does not match the product: anything but IMAGE under PESDK,
   * anything but VIDEO under VESDK. BROKEN therefore also counts, so a broken source raises both
   * events.
   */
  private fun isSourceTypeUnsupported(): Boolean {
    val isPesdkUnsupported = product == IMGLYProduct.PESDK
        && sourceType != SourceType.IMAGE

    val isVesdkUnsupported = product == IMGLYProduct.VESDK
        && sourceType != SourceType.VIDEO

    return isPesdkUnsupported || isVesdkUnsupported
  }

  private fun notifyIfSourceIsBrokenOrUnsupported() {
    if (sourceType == SourceType.BROKEN) {
      dispatchEvent("LoadState.SOURCE_IS_BROKEN")
    }

    if (isSourceTypeUnsupported()) {
      dispatchEvent("LoadState.SOURCE_IS_UNSUPPORTED")
    }
  }

  open fun isSourceBroken() = sourceType == SourceType.BROKEN

  open fun isSourceInfoReady() = sourceType != SourceType.UNKNOWN

  open fun loadSourceInfo(editorShowState: EditorShowState) {
    if (editorShowState.isReady && !isSourceInfoLoading) {
      isSourceInfoLoading = true
      ThreadUtils.ReplaceRunnable("ImageSourcePathLoad") {
        loadSourceInfo()
      }.invoke()
    }
  }

  open fun loadSourceInfo() {
    val source = loadSettings.source

    if (source != null) {
      val createdImageSource = ImageSource.create(source)
      val isSupportedImage = createdImageSource.isSupportedImage
      if (isSupportedImage) {
        imageSourceValue = createdImageSource
        sourceType = SourceType.IMAGE
      }

      // Reads the product-gated getter, so under VESDK a supported image still falls through to
      // the video probe.
      if (imageSource == null) {
        val createdVideoSource = VideoSource.create(source)
        val isSupportedVideoContainer = createdVideoSource.isSupportedVideoContainer
        if (isSupportedVideoContainer) {
          videoSourceValue = createdVideoSource
          sourceType = SourceType.VIDEO
        }

        videoSourceValue = createdVideoSource
      }

      isSourceInfoLoading = false

      // Reached when neither probe recognised the source.
      if (sourceType == SourceType.UNKNOWN) {
        sourceType = SourceType.BROKEN
      }

      dispatchEvent("LoadState.IS_READY")
      notifyIfSourceIsBrokenOrUnsupported()
    } else {
      // With no Uri the type becomes BROKEN, but no event is dispatched.
      isSourceInfoLoading = false
      sourceType = SourceType.BROKEN
    }
  }

  enum class SourceType {
    UNKNOWN, BROKEN, IMAGE, VIDEO, MOTION_PHOTO
  }

  val imageSource: ImageSource?
    get() = when (product) {
      IMGLYProduct.PESDK -> imageSourceValue
      else -> null
    }

  val videoSource: VideoSource?
    get() = when (product) {
      IMGLYProduct.VESDK -> videoSourceValue
      else -> null
    }

  /**
   * Image size wins, then video size, otherwise ImageSize.ZERO.
   */
  val sourceSize: ImageSize
    get() = imageSource?.size ?: videoSource?.size ?: ImageSize.ZERO
}
