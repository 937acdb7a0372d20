/*
 * Takes NV21 frames from the camera's preview callback, keeps a copy of the latest one with its
 * size under the object's lock, and asks the listener to redraw. On the GL thread, onDrawFrame
 * takes that frame, uploads its luma plane and its interleaved chroma plane into two textures,
 * sets the look's uniforms and draws the quad with the base class's aspect matrix.
 * onSurfaceCreated builds the program and both textures, so it must run before any draw.
 */
package com.galrovo.render.gl;

import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.galrovo.render.GlUtils;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Fallback renderer: draws the NV21 frames of the camera's preview callback through the contrast
 * and white balance shader.
 */
public class PreviewCallbackRenderer extends CameraRenderer implements Camera.PreviewCallback {

    /**
     * Maps t to 1 - t: the translate then scale give t' = 1 + (-1)·t, so frame row 0 at t = 0 is
     * sampled at t' = 1.
     */
    private final float[] texMatrix = new float[16];
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;
    private int program;
    private int lumaTexture;
    private int chromaTexture;

    public PreviewCallbackRenderer(RendererListener listener) {
        super(listener);
        // frame rows run top down, GL's t runs bottom up
        Matrix.setIdentityM(texMatrix, 0);
        Matrix.translateM(texMatrix, 0, 0f, 1f, 0f);
        Matrix.scaleM(texMatrix, 0, 1f, -1f, 1f);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GlUtils.createProgram(GlUtils.VERTEX_SHADER, GlUtils.NV21_FRAGMENT_SHADER);
        lumaTexture = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
        chromaTexture = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
        // Rows are read tightly packed; a frame 6 pixels wide has 6-byte luma rows, which the
        // default alignment of 4 would read as 8.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        synchronized (this) {
            // Copied so the bytes drawn later on the GL thread cannot change if the camera writes
            // into data again.
            frame = data.clone();
            frameWidth = size.width;
            frameHeight = size.height;
        }
        listener.onFrameAvailable();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        byte[] data;
        int w, h;
        // Bytes and size are read under one lock, so an upload never pairs one frame's bytes with
        // another frame's size.
        synchronized (this) {
            data = frame;
            w = frameWidth;
            h = frameHeight;
        }
        if (data == null) {
            return;
        }
        GLES20.glUseProgram(program);
        // NV21: a full-size Y plane, then interleaved V and U at half size
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lumaTexture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data, 0, w * h));
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, chromaTexture);
        // Two bytes per texel, V then U: for 640x480 the 153600 bytes after the 307200 luma bytes
        // fill 320x240 texels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, w / 2, h / 2, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE,
                ByteBuffer.wrap(data, w * h, w * h / 2));
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sChroma"), 1);
        applyLook(program);
        GlUtils.drawQuad(program, previewMatrix(), texMatrix);
    }
}
