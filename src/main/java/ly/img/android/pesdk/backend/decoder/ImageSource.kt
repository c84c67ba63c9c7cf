package ly.img.android.pesdk.backend.decoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import java.io.InputStream
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.ImageSize

/**
 * An image from a uri or from an app resource.
 */
class ImageSource private constructor(val uri: Uri?, val resourceId: Int) {

    private var context: Context? = null

    private val appContext: Context
        get() = context ?: IMGLY.getAppContext()

    fun hasResourceId() = resourceId != 0

    /**
     * Resources are read with this context, and so with its theme.
     */
    fun setContext(context: Context) {
        this.context = context
    }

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

    val imageFormat: ImageFileFormat by lazy {
        val header = ByteArray(12)
        val read = try {
            openStream()?.use { it.read(header) } ?: 0
        } catch (e: Exception) {
            0
        }
        ImageFileFormat.of(header.copyOf(maxOf(read, 0)))
    }

    /**
     * An image that is drawn the same in every frame, unlike an animated GIF.
     */
    val isStaticImage: Boolean
        get() = imageFormat != ImageFileFormat.GIF

    /**
     * A drawable resource that looks different in each view state, such as pressed or selected.
     */
    val isStateful: Boolean
        get() = hasResourceId() && drawable is StateListDrawable

    val drawable: Drawable?
        get() = if (hasResourceId()) appContext.getDrawable(resourceId) else openStream()?.use { Drawable.createFromStream(it, null) }

    fun createStateListDrawable(size: ImageSize): Drawable? = drawable?.apply { setBounds(0, 0, size.width, size.height) }

    /**
     * The image scaled to [width] x [height], drawn in the view [state]; [fitInside] keeps its
     * aspect inside that size.
     */
    fun getBitmap(width: Int, height: Int, fitInside: Boolean, state: IntArray?): Bitmap? {
        val source = openStream()?.use { BitmapFactory.decodeStream(it) }
            ?: drawable?.let { drawable ->
                if (drawable is BitmapDrawable) return@let drawable.bitmap
                drawable.state = state ?: IntArray(0)
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                    drawable.setBounds(0, 0, width, height)
                    drawable.draw(Canvas(it))
                }
            } ?: return null
        val scale = minOf(width.toFloat() / source.width, height.toFloat() / source.height)
        return if (fitInside) {
            Bitmap.createScaledBitmap(source, maxOf(1, (source.width * scale).toInt()), maxOf(1, (source.height * scale).toInt()), true)
        } else {
            Bitmap.createScaledBitmap(source, width, height, true)
        }
    }

    fun openStream(): InputStream? = try {
        if (uri != null) appContext.contentResolver.openInputStream(uri) else appContext.resources.openRawResource(resourceId)
    } catch (e: Exception) {
        null
    }

    companion object {
        @JvmStatic
        fun create(uri: Uri) = ImageSource(uri, 0)

        @JvmStatic
        fun create(resourceId: Int) = ImageSource(null, resourceId)

        /**
         * The source of the uri, null without one.
         */
        @JvmStatic
        @JvmName("createOrNull")
        fun create(uri: Uri?): ImageSource? = uri?.let { ImageSource(it, 0) }
    }
}
