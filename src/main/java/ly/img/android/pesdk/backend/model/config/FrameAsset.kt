package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable

/**
 * A frame around the image. Frames of one group are the same design for several crop aspects; a
 * frame without an aspect fits any.
 */
class FrameAsset @JvmOverloads constructor(
    id: String,
    val groupId: Int,
    private val aspect: CropAspectAsset? = null,
    val fixedRelativeScale: Float = -1f
) : AbsAsset(id) {

    val isAspectFittingFrame: Boolean
        get() = aspect == null

    fun hasEqualAspect(aspectConfig: CropAspectAsset) =
        aspect != null && !aspectConfig.isFreeCrop && Math.abs(aspect.aspect - aspectConfig.aspect) < 0.001

    fun hasFixedRelativeScale() = fixedRelativeScale > 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(groupId)
        dest.writeParcelable(aspect, flags)
        dest.writeFloat(fixedRelativeScale)
    }

    override fun equals(other: Any?) = other is FrameAsset && other.id == id

    override fun hashCode() = id.hashCode()

    companion object {
        @JvmField
        val NONE_FRAME = FrameAsset("imgly_frame_none", -1)

        @JvmField
        val CREATOR = object : Parcelable.Creator<FrameAsset> {
            override fun createFromParcel(source: Parcel) = FrameAsset(
                source.readString()!!,
                source.readInt(),
                source.readParcelable(CropAspectAsset::class.java.classLoader),
                source.readFloat()
            )

            override fun newArray(size: Int): Array<FrameAsset?> = arrayOfNulls(size)
        }
    }
}
