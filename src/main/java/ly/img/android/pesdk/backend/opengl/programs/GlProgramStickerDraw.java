package ly.img.android.pesdk.backend.opengl.programs;

/**
 * The program of GlProgramBase_StickerDraw, with its shaders from the raw resources.
 */
public class GlProgramStickerDraw extends GlProgramBase_StickerDraw {
}
