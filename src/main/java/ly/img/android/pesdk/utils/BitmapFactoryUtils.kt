package ly.img.android.pesdk.utils

import android.content.res.Resources
import android.graphics.BitmapFactory

object BitmapFactoryUtils {
    /**
     * The width and height of an image resource, read from its header.
     */
    @JvmStatic
    fun decodeSize(resources: Resources, resourceId: Int): IntArray {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(resources, resourceId, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }
}
