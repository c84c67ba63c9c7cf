/*
 * Pairs the default vertex shader with the sharpness fragment shader and sets its image,
 * pixel-size and strength uniforms. Each setter fetches its location by name on first use and
 * caches it until onHandlesInvalid resets all of them to -1.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

abstract class GlProgramBase_Sharpness extends GlProgram {
	/**
	 * -1 means not yet looked up; the setters fill these lazily.
	 */
	private int u_sharpness_handle = -1;
	private int u_pixelDimension_handle = -1;
	private int u_image_handle = -1;

	public GlProgramBase_Sharpness() {
		super(
				new GlVertexShader(ly.img.android.pesdk.backend.adjustment.R.raw.vertex_shader_default),
				new GlFragmentShader(ly.img.android.pesdk.backend.adjustment.R.raw.fragment_shader_sharpness)
		);
	}

	@Override
	public void onHandlesInvalid() {
		u_sharpness_handle = -1;
		u_pixelDimension_handle = -1;
		u_image_handle = -1;
	}

	public void setUniformImage(GlTexture image) {
		if (u_image_handle == -1) {
			u_image_handle = this.getUniform("u_image");
		}
		// The image is bound through texture unit 0.
		image.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
	}

	public void setUniformPixelDimension(float width, float height) {
		if (u_pixelDimension_handle == -1) {
			u_pixelDimension_handle = this.getUniform("u_pixelDimension");
		}
		// Width and height are uploaded together as one two-component value.
		GLES20.glUniform2f(u_pixelDimension_handle, width, height);
	}

	public void setUniformSharpness(float sharpness) {
		if (u_sharpness_handle == -1) {
			u_sharpness_handle = this.getUniform("u_sharpness");
		}
		GLES20.glUniform1f(u_sharpness_handle, sharpness);
	}

}
