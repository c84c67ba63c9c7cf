package ly.img.android.pesdk.backend.decoder

import android.graphics.BitmapFactory
import android.net.Uri
import java.io.InputStream
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.ImageSize

/**
 * An image from a uri or from an app resource.
 */
class ImageSource private constructor(private val uri: Uri?, val resourceId: Int) {

    val hasResourceId: Boolean
        get() = resourceId != 0

    /**
     * The size read from the image's header, ImageSize.ZERO when it is no image that can be
     * decoded.
     */
    val size: ImageSize by lazy {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        try {
            openStream()?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            options.outWidth = -1
        }
        if (options.outWidth > 0 && options.outHeight > 0) ImageSize(options.outWidth, options.outHeight) else ImageSize.ZERO
    }

    val isSupportedImage: Boolean
        get() = size != ImageSize.ZERO

    fun openStream(): InputStream? {
        val context = IMGLY.getAppContext()
        return if (uri != null) {
            context.contentResolver.openInputStream(uri)
        } else {
            context.resources.openRawResource(resourceId)
        }
    }

    companion object {
        @JvmStatic
        fun create(uri: Uri) = ImageSource(uri, 0)

        @JvmStatic
        fun create(resourceId: Int) = ImageSource(null, resourceId)
    }
}
