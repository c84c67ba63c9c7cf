package ly.img.android

import android.content.Context
import android.content.res.Resources

/**
 * Holds the application context, set when the first StateHandler is created.
 */
object IMGLY {
    private lateinit var appContext: Context

    @JvmStatic
    fun getAppContext(): Context = appContext

    @JvmStatic
    fun setAppContext(context: Context) {
        appContext = context.applicationContext ?: context
    }

    val appResource: Resources
        get() = appContext.resources
}
