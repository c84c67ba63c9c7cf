package ly.img.android.pesdk.backend.model.config

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.AudioSource

/**
 * A piece of music that can be laid over a video.
 */
class AudioTrackAsset @JvmOverloads constructor(
    id: String,
    val audioSource: AudioSource,
    val title: String? = null,
    val artist: String? = null,
    val durationInSeconds: Int = -1
) : AbsAsset(id) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeParcelable(audioSource.uri, flags)
        dest.writeString(title)
        dest.writeString(artist)
        dest.writeInt(durationInSeconds)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioTrackAsset> {
            override fun createFromParcel(source: Parcel) = AudioTrackAsset(
                source.readString()!!,
                AudioSource.create(source.readParcelable<Uri>(Uri::class.java.classLoader)!!),
                source.readString(),
                source.readString(),
                source.readInt()
            )

            override fun newArray(size: Int): Array<AudioTrackAsset?> = arrayOfNulls(size)
        }
    }
}
