package ly.img.android.pesdk.backend.opengl.programs;

/**
 * The program of GlProgramBase_Clarity, with its shaders from the raw resources.
 */
public class GlProgramClarity extends GlProgramBase_Clarity {
}
