/*
 * Pairs the default vertex shader with the clarity fragment shader and feeds it colour, clarity
 * and pixel-size uniforms. Each setter resolves its uniform location once by name, caches it, and
 * uploads the value through GLES20; onHandlesInvalid returns every cache to -1 so locations are
 * fetched again after they become stale.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

abstract class GlProgramBase_Clarity extends GlProgram {
	/**
	 * -1 means not yet looked up.
	 */
	private int u_colorMatrix_handle = -1;
	private int u_colorOffset_handle = -1;
	private int u_clarity_handle = -1;
	private int u_pixelDimension_handle = -1;
	private int u_image_handle = -1;

	public GlProgramBase_Clarity() {
		super(
				new GlVertexShader(ly.img.android.pesdk.backend.adjustment.R.raw.vertex_shader_default),
				new GlFragmentShader(ly.img.android.pesdk.backend.adjustment.R.raw.fragment_shader_clarity)
		);
	}

	@Override
	public void onHandlesInvalid() {
		u_colorMatrix_handle = -1;
		u_colorOffset_handle = -1;
		u_clarity_handle = -1;
		u_pixelDimension_handle = -1;
		u_image_handle = -1;
	}

	public void setUniformClarity(float clarity) {
		if (u_clarity_handle == -1) {
			u_clarity_handle = this.getUniform("u_clarity");
		}
		GLES20.glUniform1f(u_clarity_handle, clarity);
	}

	public void setUniformColorMatrix(float[] colorMatrix) {
		if (u_colorMatrix_handle == -1) {
			u_colorMatrix_handle = this.getUniform("u_colorMatrix");
		}
		// One 4x4 matrix, untransposed, so 16 floats are read column-major from index 0.
		GLES20.glUniformMatrix4fv(u_colorMatrix_handle, 1, false, colorMatrix, 0);
	}

	public void setUniformColorOffset(float red, float green, float blue, float alpha) {
		if (u_colorOffset_handle == -1) {
			u_colorOffset_handle = this.getUniform("u_colorOffset");
		}
		GLES20.glUniform4f(u_colorOffset_handle, red, green, blue, alpha);
	}

	public void setUniformImage(GlTexture image) {
		if (u_image_handle == -1) {
			u_image_handle = this.getUniform("u_image");
		}
		// The image goes through texture unit 0.
		image.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
	}

	public void setUniformPixelDimension(float width, float height) {
		if (u_pixelDimension_handle == -1) {
			u_pixelDimension_handle = this.getUniform("u_pixelDimension");
		}
		// Width and height are packed into one two-component uniform.
		GLES20.glUniform2f(u_pixelDimension_handle, width, height);
	}

}
