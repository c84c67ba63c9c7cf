package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.util.Log
import ly.img.android.PESDK
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestI
import ly.img.android.pesdk.backend.operator.rox.models.RequestResult
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI
import kotlin.math.max
import kotlin.reflect.KProperty

/**
 * Base step of a render chain. Each step links to its neighbours in two independent chains
 * (preview and export), pulls its input from the previous step and may keep its last preview
 * result.
 */
abstract class RoxOperation protected constructor() : GlObject(), StateHandlerBindable {
    /**
     * The state handler used of the whole operator
     */
    override lateinit var stateHandler: StateHandler

    /**
     * uses to defines if the result of this operation can be cached.
     * This does not force the use, but the caching policy (for example, if necessary)
     * can determine automatically if this operation should cache the result
     */
    protected var canCache = true
        get() = field && prevOperation?.canCache ?: true

    /**
     * This flag indicates that the rendered result is old and needs to be updated
     */
    protected var isDirty = true

    /**
     * This flag indicates that the Operation should setup all necessary data to run.
     */
    protected var needSetup = true
        private set

    /**
     * Used to cache the result of this operation used in preview mode
     */
    protected var cache = RequestResult.obtain()

    /**
     * Represents the requested they used to render the [RoxOperation.cache]
     */
    protected var cachedRequest = Request.obtain()

    var nextOperation: RoxOperation? = null
        set(value) {
            // Sets the back link so predecessors can be found from the successor.
            value?.prevOperation = this
            field = value
        }

    var nextExportOperation: RoxOperation? = null
        set(value) {
            value?.prevExportOperation = this
            field = value
        }

    private var prevOperation: RoxOperation? = null
    private var prevExportOperation: RoxOperation? = null

    /**
     * If true the RoxOperation is rendered for the head less render pipeline.
     */
    var isHeadlessRendered: Boolean = false


    /**
     * Marks that this Operation is Dirty and should rerender it result.
     */
    open fun flagAsDirty() {
        isDirty = true
        callback?.onDirtyFlag(this)
    }

    protected val necessaryMemory: Float
        get() {
            // Starts at 0, so negative factors count as no extra memory. For example, factors 1.5,
            // -1 and 6 along the preview chain give 6.
            var necessaryMemory = 0f
            var operation: RoxOperation? = this

            // Walks backwards through the preview chain only, including this step.
            do {
                necessaryMemory = max(necessaryMemory, operation!!.estimatedMemoryConsumptionFactor)
                operation = operation.prevOperation
            } while (operation != null)

            return necessaryMemory
        }

    /**
     * Check if this operation has a predecessor in the preview or in the export chain.
     *
     * @param isExport true to check the export chain, false to check the preview chain.
     *
     * @return true if this operation has a previous operation in the chosen chain.
     */
    protected fun hasPrevOperation(isExport: Boolean): Boolean {
        return !isExport && prevOperation != null || isExport && prevExportOperation != null
    }

    /**
     * The callback allows inform others about data changes. E.g. for the caching strategy
     * or view informing.
     */
    interface Callback {

        /**
         * It is informed when this operation becomes became dirty
         *
         * @param op the operation that has called flagAsDirty().
         */
        fun onDirtyFlag(op: RoxOperation)
    }

    /**
     * This methode automatically returns if this operation or an dependency ([prevOperation]) is dirty for the requested settings.
     *
     * @return true if the operation is dirty and need to be rendered again.
     */
    protected open fun isDirtyFor(requested: Requested): Boolean {
        // Re-renders if caching is off, the flag is set, the request is an export, nothing is
        // cached, the request differs from the cached one, or any preview predecessor is dirty.
        // Exports never reuse the cache.
        return !canCache || isDirty ||
                !requested.isPreviewMode || cache.isEmpty() ||
                !(cachedRequest == requested) ||
                prevOperation?.isDirtyFor(requested) ?: false
    }

    fun last(): RoxOperation {
        var operation = this
        // Follows nextOperation to the end. The chain must not loop, or this never returns.
        while (true) {
            operation = operation.nextOperation ?: return operation
        }
    }

    fun lastAtExport(): RoxOperation {
        var operation = this
        while (true) {
            operation = operation.nextExportOperation ?: return operation
        }
    }

    override fun onRelease() {
        // After a release, the next render reruns setup and renders again instead of using the
        // cache.
        needSetup = true
        isDirty = true
    }

    /**
     * This method manage the call of [RoxOperation.doOperation] and manage the caching of the  output of this operation.
     *
     * @param requested represents the settings that should be used to render the result
     */
    protected open fun render(requested: Requested): ResultI {

        if (needSetup) {
            needSetup = false

            // SetupInit blocks run before setup(), so setup() can already read the delegated
            // values. This runs once until onRelease sets needSetup again.
            for (setupBlock in setupBlocks) {
                setupBlock.init()
            }

            setup()
        }

        // Pooled result handed to the caller, who must recycle it.
        val out = RequestResult.obtain()

        if (isDirtyFor(requested)) {
            // Cleared before doOperation, so a flagAsDirty raised while rendering survives until
            // the next render.
            isDirty = false
            doOperation(requested, out)

            // Only preview results are kept, together with the request, for comparison in
            // isDirtyFor.
            if (canCache && requested.isPreviewMode) {
                cache.set(out)
                cachedRequest.set(requested)
            }
        } else {
            out.set(cache)
        }

        return out
    }

    /**
     * Used to get the result of the predecessor operation as a [SourceResultI].
     *
     * @param request contains information used to render on the previous operation.
     * @return An instance of [SourceResultI] depending on desired output. This result MUST be recycled.
     */
    protected open fun requestSourceAnswer(request: RequestI): SourceResultI {
        val requested = request.asRequested()
        // The chain is chosen by preview mode: preview requests go to prevOperation, exports to
        // prevExportOperation.
        val operation = if (requested.isPreviewMode) prevOperation else prevExportOperation
        operation?.let {
            it.render(requested).asSourceResult()?.let { return it }
        }

        Log.e("Error", "Missing previous operation for \"" + javaClass.simpleName + "\", please specify a start operation e.g. a loader or a content generator")

        return prevOperation!!.render(requested).asSourceResult()
    }

    /**
     * Requests the result of this operation as [Bitmap].
     * This method should only be called if the requested settings image should be only rendered to CPU again.
     *
     * @param request contains information about the size of the rendered image and his [Location]
     * @return A [Bitmap] representation of the requested image.
     */
    open fun requestSourceAsBitmap(request: RequestI): Bitmap {
        // The source answer is recycled here; only the converted bitmap leaves this method.
        return requestSourceAnswer(request).let {
            val bitmap = it.asBitmap()
            it.recycle()
            return bitmap
        }
    }

    /**
     * Requests the result of this operation as [GlTexture].
     * This method should only be called if the requested [GlTexture] will be used in an GL-Shader later.
     * <B>Requested [GlTexture] will it be [Releasable] and MUST be recycled if the [GlTexture] is read.</B>
     *
     * @param request contains information about the size of the rendered image and his [Location]
     * @return A [GlTexture] representation of the requested image.
     */
    open fun requestSourceAsTexture(request: RequestI): GlTexture {
        return requestSourceAnswer(request).let {
            val texture = it.asGlTexture()
            it.recycle()
            return texture
        }
    }

    /**
     * Good to use with async sources.
     * Requests the result of this operation as [GlTexture].
     * This method should only be called if the requested [GlTexture] will be used in an GL-Shader later.
     * <B>Requested [GlTexture] will it be [Releasable] and MUST be recycled if the [GlTexture] is read.</B>
     *
     * @param request contains information about the size of the rendered image and his [Location]
     * @return A [GlTexture] representation of the requested image.
     */
    open fun requestSourceAsTextureIfDone(request: RequestI): GlTexture? {
        val sourceResultI = requestSourceAnswer(request)

        // Yields null while the source is incomplete. The answer is recycled in both cases.
        val texture = if (sourceResultI.isComplete) {
            sourceResultI.asGlTexture()
        } else {
            null
        }

        sourceResultI.recycle()
        return texture
    }

    open fun requestSourceAsTextureOrNull(request: RequestI): GlTexture? {
        return requestSourceAnswer(request).let {
            // A source of type None yields null instead of being converted.
            val texture = if (it.nativeType == SourceResultI.Type.None) null else it.asGlTexture()
            it.recycle()
            return texture
        }
    }

    fun setCallback(callback: RoxOperation.Callback) {
        this.callback = callback
    }

    /**
     * Do the operation job and sets the result to the in out variable.
     *
     * @param requested is the settings requested to render the [container].
     * @param container contains the request settings and where the operation can set his result.
     */
    protected abstract fun doOperation(requested: Requested, container: ResultI)

    /**
     * Return an estimation of the memory consumption of this operation.
     *
     * The unit of the returning value is to be interpreted as the factor of
     * memory that necessary to consume.
     * Negative and zero values should considered as no additional memory consumption
     * and can be ignored on the total of the necessary memory consumption.<br></br>
     * e.g. a value of 1.5 means that the operation will consume 1.5 times as much memory
     * a RGBA-32bit ByteBuffer requires. If the image is over 1000x1000px a value of 6
     * would result in at least 24Mb.
     *
     * @return negative value = no additional memory consumption, **zero = 0**, positive values = additional memory consumption in relation to
     * the size of the preview or export image.
     */
    protected abstract val estimatedMemoryConsumptionFactor: Float

    fun sourceTextureAsRequested(dependOn: Requested): GlTexture {
        val request = Request.generateSourceRequest(dependOn)
        val texture = requestSourceAsTexture(request)
        request.recycle()
        return texture
    }

    protected fun sourceTextureAsRequestedOrNull(dependOn: Requested): GlTexture? {
        // Export is checked when the request is not in preview mode. Without a predecessor in that
        // chain, this returns null before any source is requested.
        return if (!hasPrevOperation(!dependOn.isPreviewMode)) null else {
            val request = Request.generateSourceRequest(dependOn)
            val texture = requestSourceAsTextureOrNull(request)
            request.recycle()
            texture
        }
    }

    /**
     * Call this method if the operator is no longer needed or will be rebound.
     */
    open fun onReleaseOperator() {
        // Do nothing
    }

    override fun toString(): String {
        return "RoxOperation{" +
                "id=" + javaClass.name +
                "}"
    }

    fun requestSourceAsTexture(dependOn: Requested, block: RequestI.() -> Unit): GlTexture {
        val request = Request.generateSourceRequest(dependOn)
        // Lets the caller adjust the generated request before it is sent. The request is recycled
        // afterwards.
        block(request)
        val sourceAsTexture = requestSourceAsTexture(request)
        request.recycle()
        return sourceAsTexture
    }

    fun render(isPreview: Boolean) {
        when {
            // With a successor in the chosen chain, rendering is delegated to that chain's last
            // step. That step pulls its inputs backwards through requestSourceAnswer.
            if (isPreview) {
                nextOperation != null
            } else {
                nextExportOperation != null
            } -> {
                if (isPreview) {
                    last().render(true)
                } else {
                    lastAtExport().render(false)
                }
            }
            else -> {
                // The end of the chain renders with a fresh request in the given mode. The result
                // and the request are both recycled, so the output is not returned.
                Request.obtain().let {
                    it.setIsPreviewMode(isPreview)
                    render(it).recycle()
                    it.recycle()
                }
            }
        }
    }

    protected inner class SetupInit<T>(private var initializer: () -> T) {
        /**
         * A sentinel separate from null, so T may be nullable. value may be read only after init()
         * has run during render.
         */
        private var _value: Any = UNINITIALIZED_VALUE

        @Suppress("UNCHECKED_CAST")
        val value: T
            get() = _value as T

        init {
            // Registers itself so render() initializes it before setup().
            setupBlocks.add(this)
        }

        operator fun getValue(thisRef: Any?, property: KProperty<*>) = value

        fun init() {
            _value = initializer() as Any
        }

        override fun toString(): String {
            return value.toString()
        }
    }


    object UNINITIALIZED_VALUE

    private val sourceTextureId = -1
    private val setupBlocks = mutableListOf<SetupInit<out Any?>>()

    private var callback: RoxOperation.Callback? = null

    /**
     * Read once from app resources when the operation is constructed.
     */
    protected val uiDensity: Float = PESDK.getAppResource().displayMetrics.density

    /**
     * Override this to run the code at operation setup. Heavy logic should be define in
     * delegates as described in [RoxOperation.SetupInit]. This code will be run before the
     * first [RoxOperation.doOperation] call.
     */
    protected abstract fun setup()
}
