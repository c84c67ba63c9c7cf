/*
 * Pairs the layer vertex shader with the sticker fragment shader from the sticker resources and
 * sets its image, colour transform and outline uniforms. Each setter resolves its uniform location
 * by name once, caches it in its field and uploads through GLES20; onHandlesInvalid clears every
 * cache back to -1, so the next setter call fetches the location again. Uploads go to whichever
 * program is in use at the time.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlFragmentShader;
import ly.img.android.opengl.canvas.GlProgram;
import ly.img.android.opengl.canvas.GlVertexShader;
import ly.img.android.opengl.textures.GlTexture;

abstract class GlProgramBase_StickerDraw extends GlProgram {
	/**
	 * -1 marks a location not yet fetched.
	 */
	private int u_outsideLineColor_handle = -1;
	private int u_image_handle = -1;
	private int u_colorOffset_handle = -1;
	private int u_outsideRangeRect_handle = -1;
	private int u_outsideLineAspect_handle = -1;
	private int u_colorMatrix_handle = -1;

	public GlProgramBase_StickerDraw() {
		super(
				new GlVertexShader(ly.img.android.pesdk.backend.abstract_sticker.R.raw.vertex_shader_layer),
				new GlFragmentShader(ly.img.android.pesdk.backend.abstract_sticker.R.raw.fragment_shader_sticker)
		);
	}

	@Override
	public void onHandlesInvalid() {
		u_outsideLineColor_handle = -1;
		u_image_handle = -1;
		u_colorOffset_handle = -1;
		u_outsideRangeRect_handle = -1;
		u_outsideLineAspect_handle = -1;
		u_colorMatrix_handle = -1;
	}

	public void setUniformColorMatrix(float[] colorMatrix) {
		if (u_colorMatrix_handle == -1) {
			u_colorMatrix_handle = this.getUniform("u_colorMatrix");
		}
		// One untransposed 4x4 matrix, so 16 floats are read column-major from index 0.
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
		// The sticker image goes through texture unit 0.
		image.bindTexture(u_image_handle, GLES20.GL_TEXTURE0);
	}

	public void setUniformOutsideLineAspect(float outsideLineAspect) {
		if (u_outsideLineAspect_handle == -1) {
			u_outsideLineAspect_handle = this.getUniform("u_outsideLineAspect");
		}
		GLES20.glUniform1f(u_outsideLineAspect_handle, outsideLineAspect);
	}

	public void setUniformOutsideLineColor(float[] outsideLineColor) {
		if (u_outsideLineColor_handle == -1) {
			u_outsideLineColor_handle = this.getUniform("u_outsideLineColor");
		}
		// Count 1, so four floats are read from the array starting at index 0.
		GLES20.glUniform4fv(u_outsideLineColor_handle, 1, outsideLineColor, 0);
	}

	public void setUniformOutsideRangeRect(float left, float top, float right, float bottom) {
		if (u_outsideRangeRect_handle == -1) {
			u_outsideRangeRect_handle = this.getUniform("u_outsideRangeRect");
		}
		// The rectangle is sent as one four-component value in the order left, top, right, bottom.
		GLES20.glUniform4f(u_outsideRangeRect_handle, left, top, right, bottom);
	}

}
