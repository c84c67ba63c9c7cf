/*
 * Applies the colour adjustment settings to the previous operation's result in one GL pass, drawn
 * into its own framebuffer texture. It draws only when the settings are licensed and differ from
 * their defaults; otherwise RoxFilterOperation passes the source on unchanged. The program and the
 * target are created through SetupInit.
 */
package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgramAdjust
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

/**
 * Applies the colour adjustments that the licence allows.
 */
open class RoxAdjustOperation : RoxFilterOperation() {
    private val program by SetupInit { GlProgramAdjust() }
    private val target by SetupInit { GlFrameBufferTexture() }

    /**
     * Settings at their defaults cost no GL pass at all.
     */
    override val isPassThrough: Boolean
        get() = stateHandlerResolve<ColorAdjustmentSettings>().let { !it.isAllowedWithLicensed || !it.hasNonDefaults() }

    override fun filter(source: SourceResultI, requested: Requested, container: ResultI) {
        // Resolved once per pass, so every uniform below comes from the same settings object.
        val settings = stateHandlerResolve<ColorAdjustmentSettings>()
        renderInto(target, source, container) {
            program.use()
            program.setUniformImage(source.asGlTexture())
            program.setUniformColorMatrix(settings.colorMatrix())
            // The single offset goes equally to red, green and blue, while alpha gets zero.
            settings.colorOffset().let { program.setUniformColorOffset(it, it, it, 0f) }
            program.setUniformGamma(settings.gamma)
            program.setUniformShadows(settings.shadows)
            program.setUniformHighlights(settings.highlights)
            program.setUniformBlacks(settings.blacks)
            program.setUniformWhites(settings.whites)
            program.setUniformTemperature(settings.temperature)
            program.draw()
        }
    }
}
