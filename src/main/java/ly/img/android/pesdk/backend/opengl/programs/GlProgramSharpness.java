package ly.img.android.pesdk.backend.opengl.programs;

/**
 * The program of GlProgramBase_Sharpness, with its shaders from the raw resources.
 */
public class GlProgramSharpness extends GlProgramBase_Sharpness {
}
