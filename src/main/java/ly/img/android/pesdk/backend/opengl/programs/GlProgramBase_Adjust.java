/*
 * Pairs the default vertex shader with the adjust fragment shader and uploads each tone and colour
 * parameter to a uniform of the same name. Every setter looks up the uniform location on first
 * use, caches it in its field, and then issues the GLES20 upload; onHandlesInvalid resets every
 * cached location to -1, so the next call looks it up again. glUniform calls apply to the program
 * currently in use, so the values land in this shader only while it is active.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

abstract class GlProgramBase_Adjust extends GlProgram {
	/**
	 * -1 marks a location not yet looked up; each handle is filled lazily by its setter.
	 */
	private int u_colorMatrix_handle = -1;
	private int u_shadows_handle = -1;
	private int u_whites_handle = -1;
	private int u_temperature_handle = -1;
	private int u_gamma_handle = -1;
	private int u_highlights_handle = -1;
	private int u_colorOffset_handle = -1;
	private int u_image_handle = -1;
	private int u_blacks_handle = -1;

	public GlProgramBase_Adjust() {
		super(
				new GlVertexShader(ly.img.android.pesdk.backend.adjustment.R.raw.vertex_shader_default),
				new GlFragmentShader(ly.img.android.pesdk.backend.adjustment.R.raw.fragment_shader_adjust)
		);
	}

	@Override
	public void onHandlesInvalid() {
		u_colorMatrix_handle = -1;
		u_shadows_handle = -1;
		u_whites_handle = -1;
		u_temperature_handle = -1;
		u_gamma_handle = -1;
		u_highlights_handle = -1;
		u_colorOffset_handle = -1;
		u_image_handle = -1;
		u_blacks_handle = -1;
	}

	public void setUniformBlacks(float blacks) {
		if (u_blacks_handle == -1) {
			u_blacks_handle = this.getUniform("u_blacks");
		}
		GLES20.glUniform1f(u_blacks_handle, blacks);
	}

	public void setUniformColorMatrix(float[] colorMatrix) {
		if (u_colorMatrix_handle == -1) {
			u_colorMatrix_handle = this.getUniform("u_colorMatrix");
		}
		// One 4x4 matrix, not transposed, so GL reads 16 floats in column-major order starting at
		// index 0.
		GLES20.glUniformMatrix4fv(u_colorMatrix_handle, 1, false, colorMatrix, 0);
	}

	public void setUniformColorOffset(float red, float green, float blue, float alpha) {
		if (u_colorOffset_handle == -1) {
			u_colorOffset_handle = this.getUniform("u_colorOffset");
		}
		// Uploaded as a single four-component vector in the order red, green, blue, alpha.
		GLES20.glUniform4f(u_colorOffset_handle, red, green, blue, alpha);
	}

	public void setUniformGamma(float gamma) {
		if (u_gamma_handle == -1) {
			u_gamma_handle = this.getUniform("u_gamma");
		}
		GLES20.glUniform1f(u_gamma_handle, gamma);
	}

	public void setUniformHighlights(float highlights) {
		if (u_highlights_handle == -1) {
			u_highlights_handle = this.getUniform("u_highlights");
		}
		GLES20.glUniform1f(u_highlights_handle, highlights);
	}

	public void setUniformImage(GlTexture image) {
		if (u_image_handle == -1) {
			u_image_handle = this.getUniform("u_image");
		}
		// Hands the location and texture unit 0 to the texture, which performs the binding.
		image.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
	}

	public void setUniformShadows(float shadows) {
		if (u_shadows_handle == -1) {
			u_shadows_handle = this.getUniform("u_shadows");
		}
		GLES20.glUniform1f(u_shadows_handle, shadows);
	}

	public void setUniformTemperature(float temperature) {
		if (u_temperature_handle == -1) {
			u_temperature_handle = this.getUniform("u_temperature");
		}
		GLES20.glUniform1f(u_temperature_handle, temperature);
	}

	public void setUniformWhites(float whites) {
		if (u_whites_handle == -1) {
			u_whites_handle = this.getUniform("u_whites");
		}
		GLES20.glUniform1f(u_whites_handle, whites);
	}

}
