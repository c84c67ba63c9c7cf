/*
 * Exposes the app resources held by IMGLY through a static getter.
 */
package ly.img.android

import android.content.res.Resources

object PESDK {
    @JvmStatic
    fun getAppResource(): Resources = IMGLY.appResource
}
