/*
 * Applies the sharpness value of the colour adjustment settings in one GL pass, drawn into its own
 * framebuffer texture. The operation passes its source through when the settings are not licensed
 * or the sharpness is exactly 0f.
 */
package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgramSharpness
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

/**
 * Applies the sharpness of the colour adjustments, when the licence allows them.
 */
open class RoxSharpnessOperation : RoxFilterOperation() {
    private val program by SetupInit { GlProgramSharpness() }
    private val target by SetupInit { GlFrameBufferTexture() }

    /**
     * The test is exact equality, so only a sharpness of 0f skips the pass.
     */
    override val isPassThrough: Boolean
        get() = stateHandlerResolve<ColorAdjustmentSettings>().let { !it.isAllowedWithLicensed || it.sharpness == 0f }

    override fun filter(source: SourceResultI, requested: Requested, container: ResultI) {
        val texture = source.asGlTexture()
        renderInto(target, source, container) {
            program.use()
            program.setUniformImage(texture)
            // Passes the shader the source texture's size in pixels, which is also the size that
            // renderInto gives the target.
            program.setUniformPixelDimension(texture.width.toFloat(), texture.height.toFloat())
            program.setUniformSharpness(stateHandlerResolve<ColorAdjustmentSettings>().sharpness)
            program.draw()
        }
    }
}
