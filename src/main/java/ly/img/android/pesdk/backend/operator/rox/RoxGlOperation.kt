package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI

/**
 * An operation that renders a texture with GL.
 */
abstract class RoxGlOperation : RoxOperation() {

    /**
     * Prepares the GL objects, on the GL thread; false when the operation can't render.
     */
    protected open fun glSetup(): Boolean = true

    override fun setup() {
        glSetup()
    }

    /**
     * The rendered texture, or null for no result.
     */
    protected abstract fun doOperation(requested: Requested): GlTexture?

    override fun doOperation(requested: Requested, container: ResultI) {
        container.setResult(doOperation(requested))
    }
}
