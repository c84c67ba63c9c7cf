package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

/**
 * An operation that changes the result of the operation before it; while it has nothing to
 * change, it hands that result on as it is.
 */
abstract class RoxFilterOperation : RoxOperation() {

    override val estimatedMemoryConsumptionFactor = 1f

    override fun setup() {}

    /**
     * True while the operation leaves its source unchanged.
     */
    protected abstract val isPassThrough: Boolean

    protected abstract fun filter(source: SourceResultI, requested: Requested, container: ResultI)

    override fun doOperation(requested: Requested, container: ResultI) {
        val request = Request.generateSourceRequest(requested)
        val source = requestSourceAnswer(request)
        request.recycle()
        if (isPassThrough || !source.isComplete) container.setResult(source) else filter(source, requested, container)
        source.recycle()
    }

    /**
     * Renders with GL into [target], sized like the source texture, and makes it the result.
     */
    protected inline fun renderInto(target: GlFrameBufferTexture, source: SourceResultI, container: ResultI, draw: () -> Unit) {
        val texture = source.asGlTexture()
        target.changeSize(texture.width, texture.height)
        target.enableRenderToTexture()
        draw()
        target.disableRenderToTexture()
        container.setResult(target)
    }
}
