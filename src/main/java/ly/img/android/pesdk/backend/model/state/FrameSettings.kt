/*
 * Holds the frame layer's state as a singleton settings object: the selected frame asset, its
 * group, scale and opacity, each backed by an ImglySettings.ValueImp delegate. setFrameConfig
 * stores an asset together with its group and any fixed relative scale, then dispatches
 * FrameSettings.FRAME_CONFIG. When the crop aspect changes, onAspectInvalidate uses the stored
 * group to swap in a frame with a matching aspect. createLayer hands this object to a
 * FrameGlLayer.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.FrameGlLayer
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class FrameSettings : AbsLayerSettings {

  /**
   * Private, so writes go through setFrameConfig or onAspectInvalidate, both of which dispatch
   * FRAME_CONFIG after assigning; frameConfig exposes it read-only.
   */
  private var frameConfigValue: FrameAsset by ImglySettings.ValueImp(
      FrameAsset.NONE_FRAME,
      FrameAsset::class.java,
      RevertStrategy.PRIMITIVE,
      true,
      arrayOf<String>(),
      null,
      null,
      null,
      null,
      null
  )
  /**
   * Group of the current frame, -1 until a frame is set; onAspectInvalidate matches replacement
   * frames against it.
   */
  private var groupId: Int by ImglySettings.ValueImp(
      -1,
      Int::class.javaObjectType,
      RevertStrategy.PRIMITIVE,
      true,
      arrayOf<String>(),
      null,
      null,
      null,
      null,
      null
  )

  var frameScale: Float by ImglySettings.ValueImp(
      0.2F,
      Float::class.javaObjectType,
      RevertStrategy.PRIMITIVE,
      true,
      arrayOf("FrameSettings.FRAME_SCALE"),
      null,
      null,
      null,
      null,
      null
  )

  var frameOpacity: Float by ImglySettings.ValueImp(
      1F,
      Float::class.javaObjectType,
      RevertStrategy.PRIMITIVE,
      true,
      arrayOf("FrameSettings.FRAME_OPACITY"),
      null,
      null,
      null,
      null,
      null
  )

  constructor()

  constructor(parcel: Parcel) : super(parcel)

  /**
   * Identity is the class alone, so any two instances of the same class compare equal and share a
   * hash, in line with isSingleton returning true.
   */
  override fun hashCode(): Int {
    return javaClass.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return javaClass == other?.javaClass
  }

  override fun getScaleDownFactor(): Float {
    return DOWN_SCALE_FACTOR_IN_FRAME_MODE
  }

  final override val isAllowedWithLicensed: Boolean
    get() = hasFeature(Feature.FRAME)

  val frameConfig: FrameAsset
    get() = frameConfigValue

  fun onAspectInvalidate(transformSettings: TransformSettings, config: AssetConfig) {
    val aspectConfig = transformSettings.aspectConfig

    // Nothing to do when the frame adapts to any aspect or already matches the new one.
    if (frameConfigValue.isAspectFittingFrame || frameConfigValue.hasEqualAspect(
            transformSettings.aspectConfig
        )
    ) {
      return
    }

    val frameList = config.getAssetMap(FrameAsset::class.java)
    val fitFilter =
      frameList.find { it.groupId == groupId && it.hasEqualAspect(aspectConfig) }

    // Prefers a frame in the same group with the new aspect; if there is none, the first asset in
    // the map is taken regardless of group, and groupId is left unchanged.
    frameConfigValue = fitFilter ?: frameList.first()
    dispatchEvent("FrameSettings.FRAME_CONFIG")
  }

  override fun createLayer(): FrameGlLayer {
    return FrameGlLayer(
        settingsHandler,
        this
    )
  }

  override fun layerCanvasMode(): Int? {
    return 0
  }

  override val layerToolId: String
    get() = "imgly_tool_frame"

  override fun onBind(stateHandler: StateHandler) {
    super.onBind(stateHandler)
    saveInitState()
  }

  override fun isSingleton(): Boolean {
    return true
  }

  fun setFrameConfig(value: FrameAsset) {
    frameConfigValue = value
    // A fixed relative scale overrides the current scale, e.g. an asset fixed at 0.3 turns 0.2
    // into 0.3; otherwise the current scale is kept.
    frameScale =
      if (value.hasFixedRelativeScale()) value.fixedRelativeScale else frameScale
    groupId = value.groupId
    // Dispatched last so listeners see config, scale and group already updated.
    dispatchEvent("FrameSettings.FRAME_CONFIG")
  }


  companion object {

    /**
     * Mutable and read by getScaleDownFactor on every call, so a change applies to all instances.
     */
    @JvmField
    var DOWN_SCALE_FACTOR_IN_FRAME_MODE = 1.1f

    @JvmField
    val CREATOR: Parcelable.Creator<FrameSettings> = object : Parcelable.Creator<FrameSettings> {
      override fun createFromParcel(source: Parcel): FrameSettings = FrameSettings(source)
      override fun newArray(size: Int): Array<FrameSettings?> = arrayOfNulls(size)
    }
  }
}
