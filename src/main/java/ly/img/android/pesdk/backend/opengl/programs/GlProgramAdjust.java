package ly.img.android.pesdk.backend.opengl.programs;

/**
 * The program of GlProgramBase_Adjust, with its shaders from the raw resources.
 */
public class GlProgramAdjust extends GlProgramBase_Adjust {
}
