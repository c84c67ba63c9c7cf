package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.pesdk.backend.opengl.programs.GlProgramStickerDraw
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

/**
 * The last operation of the preview: draws its source onto the screen that the GL thread draws
 * into.
 */
open class RoxScreenOperation : RoxFilterOperation() {
    private val program by SetupInit { GlProgramStickerDraw() }

    override val isPassThrough = false

    init {
        // The screen is drawn on every pass, also when nothing before it has changed.
        canCache = false
    }

    override fun filter(source: SourceResultI, requested: Requested, container: ResultI) {
        program.use()
        program.setUniformImage(source.asGlTexture())
        program.setUniformColorMatrix(IDENTITY)
        program.setUniformColorOffset(0f, 0f, 0f, 0f)
        program.setUniformOutsideRangeRect(-1f, -1f, 1f, 1f)
        program.setUniformOutsideLineColor(FloatArray(4))
        program.setUniformOutsideLineAspect(1f)
        program.draw()
        container.setResult(source)
    }

    companion object {
        private val IDENTITY = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f)
    }
}
