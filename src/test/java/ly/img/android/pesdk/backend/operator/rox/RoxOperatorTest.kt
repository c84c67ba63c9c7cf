/*
 * Tests a RoxOperator over a StateHandler whose source is the shipped test image. Settings events
 * should mark the chain dirty. A preview render with nothing changed should reuse the kept result.
 * An export chain should write a PNG with the source's size and sampled pixel, because the
 * unlicensed crop and adjustments leave the image unchanged. Every uniform setter of four GL
 * programs should run. handler() builds the shared state and reads the source info before any
 * operator is created on it.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import ly.img.android.IMGLYProduct
import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.opengl.programs.GlProgramAdjust
import ly.img.android.pesdk.backend.opengl.programs.GlProgramClarity
import ly.img.android.pesdk.backend.opengl.programs.GlProgramSharpness
import ly.img.android.pesdk.backend.opengl.programs.GlProgramStickerDraw
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.ui.activity.testImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RoxOperatorTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The source is set on the list before the handler exists. loadSourceInfo runs once the
     * handler is built, so every test starts with the source info already read.
     */
    private fun handler() = StateHandler(RuntimeEnvironment.getApplication(), SettingsList(IMGLYProduct.PESDK).apply {
        getSettingsModel<LoadSettings>().source = testImage
    }).also { it[LoadState::class].loadSourceInfo() }

    @Test
    fun anAccessorEventMarksTheOperationDirtyAndTheOperatorRendersAgain() {
        val handler = handler()
        val operator = RoxOperator(handler)
        var dirty = 0
        // Counts each onResultDirty call. The assertions below read this count after every
        // settings change.
        operator.setCallback(object : RoxOperator.Callback {
            override fun onResultDirty() {
                dirty++
            }
        })
        operator.setOperations(RoxLoadOperation::class.java, RoxAdjustOperation::class.java, RoxScreenOperation::class.java)
        // Renders before any setting changes, so the dirty counts that follow come only from later
        // changes.
        operator.render(true)

        handler[ColorAdjustmentSettings::class].brightness = 0.3f
        // Each adjustment change is expected to raise the count by exactly one: brightness takes
        // it to 1 and sharpness to 2.
        assertEquals(1, dirty)
        handler[ColorAdjustmentSettings::class].sharpness = 0.5f
        assertEquals(2, dirty)
        handler[TransformSettings::class].aspectConfig = CropAspectAsset("square", 1, 1)
        // The count stays at 2: the test expects no operation in the load, adjust and screen chain
        // to be marked dirty by an aspect change.
        assertEquals(2, dirty)
        operator.render(true)
    }

    /** Counts its renders; its result is a bitmap, which a preview can keep. */
    class CountingOperation : RoxOperation() {
        override val estimatedMemoryConsumptionFactor = 0f
        override fun setup() {}
        /**
         * Each call counts one render and sets a new 1×1 ARGB bitmap as the result.
         */
        override fun doOperation(requested: Requested, container: ResultI) {
            renders++
            container.setResult(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        }

        companion object {
            /**
             * Kept in the companion because the operator is given only the class and creates the
             * instance itself, so the test cannot reach that instance.
             */
            var renders = 0
        }
    }

    @Test
    fun aPreviewWithNothingChangedUsesTheKeptResult() {
        val operator = RoxOperator(handler())
        operator.setOperations(CountingOperation::class.java)
        // The counter is static, so it is reset before rendering; counts from earlier renders
        // would otherwise remain.
        CountingOperation.renders = 0
        operator.render(true)
        operator.render(true)
        // Two preview renders with no change in between should run doOperation only once.
        assertEquals(1, CountingOperation.renders)
    }

    @Test
    fun theExportChainSavesTheImageThatTheLicenceLeaves() {
        val handler = handler()
        val output = File(folder.root, "out.png")
        handler[PhotoEditorSaveSettings::class].apply {
            outputUri = Uri.fromFile(output)
            exportFormat = "image/png"
        }
        // Prepares the output Uri with an empty callback before the operator is built.
        handler[EditorSaveState::class].prepareOutputUri(RuntimeEnvironment.getApplication()) {}
        // A 2:1 crop would change the size if it were applied. The assertions below expect the
        // source's own size.
        handler[TransformSettings::class].aspectConfig = CropAspectAsset("wide", 2, 1)
        // Neither the crop nor the adjustments are licensed, so they leave the image as it is.
        handler[ColorAdjustmentSettings::class].brightness = 1f

        val operator = RoxOperator(handler, true)
        operator.setExportOperations(
            RoxLoadOperation::class.java, RoxCropMaskOperation::class.java, RoxAdjustOperation::class.java, RoxSaveOperation::class.java
        )
        operator.render(false)

        // The file is read right after render returns, so the test expects the export to be
        // written by then.
        val saved = BitmapFactory.decodeFile(output.path)
        // Decodes the same drawable file that testImage points to, as the reference for size and
        // pixel.
        val source = BitmapFactory.decodeFile(File("src/main/res/drawable/imgly_icon_undo.png").path)
        assertEquals(source.width, saved.width)
        assertEquals(source.height, saved.height)
        assertEquals(source.getPixel(12, 6), saved.getPixel(12, 6))
    }

    @Test
    fun eachUniformSetterFindsItsNameInTheShaders() {
        // Builds the handler only for its setup; the returned value is not kept.
        handler()
        val texture = object : GlTexture(4, 4) {}
        for (program in listOf<GlProgram>(GlProgramAdjust(), GlProgramClarity(), GlProgramSharpness(), GlProgramStickerDraw())) {
            // getMethods returns public methods, including inherited ones, so every public
            // setUniform method of each program is found.
            val setters = program.javaClass.methods.filter { it.name.startsWith("setUniform") }
            assertTrue(setters.isNotEmpty())
            for (setter in setters) {
                // Each parameter gets a value by its type: a primitive float gets 0.5f, a
                // FloatArray gets sixteen zeros, and any other type gets the texture.
                val args = setter.parameterTypes.map {
                    when (it) {
                        Float::class.javaPrimitiveType -> 0.5f
                        FloatArray::class.java -> FloatArray(16)
                        else -> texture
                    }
                }
                // Reflection wraps an exception thrown by a setter in an
                // InvocationTargetException, and that exception fails the test.
                setter.invoke(program, *args.toTypedArray())
            }
            // An unknown uniform name is expected to throw IllegalArgumentException. runCatching
            // captures it so it can be checked.
            val missing = runCatching { program.getUniform("u_missing") }.exceptionOrNull()
            assertTrue(missing is IllegalArgumentException)
        }
    }
}
