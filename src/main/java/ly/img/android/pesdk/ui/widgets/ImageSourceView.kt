package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import ly.img.android.IMGLY
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.ProviderState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.ThreadUtils.Companion.syncWithMainThread
import ly.img.android.pesdk.utils.ThreadUtils.ReplaceThreadRunnable

/**
 * ImageView to show an [ImageSource]
 */
open class ImageSourceView : ImageView, ProviderState.OnProviderUpdate {
    /**
     * Keep the old content visible while a new image source is loading
     */
    var lazyUpdate = false

    /**
     * The state handler of the view context, if there is one
     */
    val stateHandler: StateHandler?

    /**
     * This is the current content
     */
    @Volatile
    private var currentContent: ContentInfo? = null

    /**
     * This is a loading content.
     * The pending frame that will be displayed
     */
    @Volatile
    private var loadContent: ContentInfo? = null

    /**
     * Internal id counter, the newest loading content
     * always has the highest id
     */
    private var loadId = 0

    /**
     * The product this view is running in.
     */
    internal var product: IMGLYProduct = IMGLYProduct.getProductOfContext(context)

    /**
     * This content metric of the current content
     */
    private inner class ContentInfo( val id: Int = loadId++,
                                     val resource: Int = 0,
                                     val bitmap: Bitmap? = null,
                                     val drawable: Drawable? = null,
                                     val imageSource: ImageSource? = null
    ) {
        // With any scale type but CENTER the image is decoded to the view size; with CENTER the
        // content keeps its own size.
        private val isScaled = scaleType != ScaleType.CENTER
        private var viewSize = ImageSize(0, 0)
        private var destinationSize = ImageSize(0, 0)
        // Only a static image source with a resource id is set directly; every other image source
        // is decoded by the background worker.
        val loadInBackground = imageSource != null && (!imageSource.hasResourceId() || !imageSource.isStaticImage)

        private fun getViewSize(): ImageSize {
            // A zero size means the view was not measured yet, so it is read again on every call
            // until it is non-zero.
            if (viewSize.isZero) {
                val width = this@ImageSourceView.width
                val height = this@ImageSourceView.height
                if (width > 0 && height > 0) {
                    viewSize = ImageSize(width, height)
                } else {
                    // The size read here may still be zero if the view has not been laid out; the
                    // next call then retries.
                    syncWithMainThread {
                        viewSize = ImageSize(this@ImageSourceView.width, this@ImageSourceView.height)
                    }
                }
            }
            return viewSize
        }

        // The size is computed once and cached; a zero result is recomputed on each call.
        fun getDestinationSize(): ImageSize {
            if (destinationSize.isZero) {
                destinationSize = if (isScaled) {
                    getViewSize()
                } else if (bitmap != null) {
                    ImageSize(bitmap.width, bitmap.height)
                } else if (drawable != null) {
                    // Drawables without an intrinsic size fall back to the view size, each axis on
                    // its own.
                    ImageSize(
                        if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else getViewSize().width,
                        if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else getViewSize().height
                    )
                } else if (resource != 0) {
                    val decodeSize = BitmapFactoryUtils.decodeSize(IMGLY.appResource, resource)
                    ImageSize(decodeSize[0], decodeSize[1])
                } else imageSource?.size ?: ImageSize(1, 1)
            }

            return destinationSize
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            val attributeCount = attrs.attributeCount

            for (i in 0 until attributeCount) {
                val attributeName = attrs.getAttributeName(i)

                if (attributeName == "src" || attributeName == "srcCompat") {
                    var attributeValue = attrs.getAttributeValue(i)
                    // The name without the leading "@" is looked up first; if that gives 0, the
                    // full attribute value is tried.
                    if (attributeValue.startsWith("@")) {
                        val resources = resources
                        attributeValue = attributeValue.substring(1)
                        var resId = resources.getIdentifier(attributeValue, null, context.packageName)

                        if (resId == 0) {
                            attributeValue = attrs.getAttributeValue(i)
                            resId = resources.getIdentifier(attributeValue, null, context.packageName)
                        }

                        setImageSource(ImageSource.create(resId))
                    }
                }
            }
        }

        // Without a StateHandler the view still works, but gets no provider updates.
        stateHandler = try {
            StateHandler.findInViewContext(context)
        } catch (e: StateHandler.StateHandlerNotFoundException) {
            null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is registered only while attached and removed again on detach.
        stateHandler?.get<ProviderState>()?.addProviderUpdateListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateHandler?.get<ProviderState>()?.removeProviderUpdateListener(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // This is true only the first time the view gets a real size. A pending load that found a
        // zero destination size is retried then.
        val isNotSet = oldw <= 0 && oldh <= 0
        val shouldUpdateDrawable = (isNotSet && w > 0 && h > 0)

        if (shouldUpdateDrawable && loadContent != null) {
            backgroundWatch.invoke()
        }
    }

    /**
     * ------- ImageView methods with override
     */
    override fun setImageBitmap(bitmap: Bitmap?) {
        setContent(ContentInfo(bitmap = bitmap))
    }

    override fun setImageDrawable(drawable: Drawable?) {
        setContent(ContentInfo(drawable = drawable))
    }

    override fun setImageResource(resId: Int) {
        setContent(ContentInfo(resource = resId))
    }

    /**
     * Set the image source to display
     */
    fun setImageSource(imageSource: ImageSource?) {
        imageSource?.setContext(context)
        setContent(ContentInfo(imageSource = imageSource))
    }

    /**
     * Makes from a content information a bitmap, a resource or start a update process
     */
    private fun setContent(content: ContentInfo) {
        // Bitmaps, resources and drawables are shown at once. Clearing loadContent makes a running
        // background load drop its result, because the ids no longer match.
        if (content.bitmap != null) {
            loadContent = null
            super.setImageBitmap(content.bitmap)
        } else if (content.resource != 0) {
            loadContent = null
            super.setImageResource(content.resource)
        } else if (content.drawable != null) {
            loadContent = null
            super.setImageDrawable(content.drawable)
        } else if (content.imageSource != null && content.imageSource != currentContent?.imageSource) {
            if (content.loadInBackground) {
                loadContent = content
                // Without lazyUpdate, the old image is cleared while the new one loads.
                if (!lazyUpdate) {
                    super.setImageDrawable(null)
                }
                backgroundWatch.invoke()
            } else {
                loadContent = null
                super.setImageResource(content.imageSource.resourceId)
            }

        } else if (content.imageSource == null) {
            // Nothing to show clears the view and drops a pending background load.
            loadContent = null
            super.setImageDrawable(null)
        }
        currentContent = content
    }

    /**
     * Set the content by a worker thread
     */
    private fun setContentFromWorker(info: ContentInfo) {
        // A newer setContent replaces loadContent with a higher id, so a stale result is dropped
        // here. If newer content is still pending, the worker is started again.
        syncWithMainThread {
            // Important to check this id before update the content
            // If process ok, loadContent has the same id as info
            if (loadContent?.id == info.id) {
                // There was no update inbetween so we update the content
                setContent(info)
            } else if (loadContent != null) {
                // Restart the background worker because there is a new content to display
                backgroundWatch.invoke()
            }
        }
    }

    /**
     * The work that is done to update to real rendered content
     */
    private val backgroundWatch = object : ReplaceThreadRunnable(
            "ImageSourceView-SourceLoader" + "${System.identityHashCode(this)}" + "${System.identityHashCode(null)}") {
        override fun run() {
            // Load the pending content in a service thread
            var info = syncWithMainThread { loadContent }
            val imageSource = info?.imageSource

            if (info != null && imageSource != null) {
                val destinationSize = info.getDestinationSize()

                // With no view size yet, the unloaded content is passed back. Its source equals
                // the current one, so nothing is shown and loadContent stays set for onSizeChanged
                // to retry.
                if (!destinationSize.isZero) {
                    // Animated GIFs are used only when ANIMATE_GIF is on and the product is not
                    // PESDK.
                    val animateGif = ANIMATE_GIF && product != IMGLYProduct.PESDK &&
                            imageSource.imageFormat == ImageFileFormat.GIF
                    val stateful = imageSource.isStateful
                    info = if (animateGif) {
                        // The id of the pending content is reused, not a new one, so the id check
                        // in setContentFromWorker matches.
                        ContentInfo(info.id, drawable = imageSource.drawable, imageSource = imageSource)
                    } else if (stateful) {
                        ContentInfo(info.id, drawable = imageSource.createStateListDrawable(destinationSize), imageSource = imageSource)
                    } else {
                        val bitmap = imageSource.getBitmap(destinationSize.width, destinationSize.height, true, drawableState)
                        ContentInfo(info.id, bitmap = bitmap, imageSource = imageSource)
                    }
                }
                setContentFromWorker(info)
            }
        }
    }

    /**
     * ANIMATE_GIF is global and affects every ImageSourceView.
     */
    companion object {
        /**
         * Set to false to disable animated gif drawables
         */
        @JvmField
        var ANIMATE_GIF = true
    }
}
