package com.galrovo.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.galrovo.render.logging.FilterSettings;

/**
 * Applies the preview's look (contrast and white balance) to a bitmap, turned clockwise by the
 * rotation, when a PixelBuffer renders it.
 */
public class ImageFilter {

    private final Bitmap bitmap;
    private final int rotation;
    private int mode;
    private float contrast = 1f;
    private float whiteBalance = GlUtils.NEUTRAL_TEMPERATURE;
    private int program;
    private int textureId;

    public ImageFilter(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    /**
     * @param mode adjustments to apply, see {@link FilterSettings#getMode()}
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @param contrast contrast factor
     */
    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    /**
     * @param whiteBalance white balance temperature in kelvin
     */
    public void setWhiteBalance(float whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    /**
     * Builds the program and uploads the bitmap; needs a current GL context.
     */
    void prepare() {
        program = GlUtils.createProgram(GlUtils.VERTEX_SHADER, GlUtils.FRAGMENT_SHADER);
        textureId = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GlUtils.checkGlError("upload bitmap");
    }

    /**
     * Draws the filtered bitmap over the whole viewport. Bitmap row 0 lands on the bottom row,
     * which glReadPixels returns first, so the read pixels copy upright into a bitmap.
     */
    void draw(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GlUtils.applyLook(program, mode, contrast, whiteBalance);
        float[] mvp = new float[16];
        Matrix.setIdentityM(mvp, 0);
        GlUtils.drawQuad(program, mvp, GlUtils.rotationMatrix(rotation));
    }

    /**
     * Frees the program and texture; needs the GL context they were made in.
     */
    void release() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        GLES20.glDeleteProgram(program);
    }
}
