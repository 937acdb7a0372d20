/*
 * Draws camera preview frames that reach a SurfaceTexture bound to an external OES texture.
 * onSurfaceCreated builds the texture, the program and the SurfaceTexture on the GL thread and
 * publishes the SurfaceTexture for the camera to use. Each arriving frame asks the listener to
 * redraw, and onDrawFrame latches the newest frame, applies its transform and the look, and draws
 * the aspect-corrected quad.
 */
package com.galrovo.render.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.galrovo.render.GlUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview from a SurfaceTexture through the contrast and white balance shader.
 */
public class TextureRenderer extends CameraRenderer implements SurfaceTexture.OnFrameAvailableListener {

    private final float[] texMatrix = new float[16];
    /**
     * Volatile because it is set on the GL thread but read through getPreviewTexture from other
     * threads.
     */
    private volatile SurfaceTexture previewTexture;
    private int textureId;
    private int program;

    public TextureRenderer(RendererListener listener) {
        super(listener);
    }

    /**
     * @return the texture the camera preview goes to, null before the surface is created
     */
    public SurfaceTexture getPreviewTexture() {
        return previewTexture;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // a new context: the old texture went with the old one
        if (previewTexture != null) {
            previewTexture.release();
        }
        textureId = GlUtils.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        program = GlUtils.createProgram(GlUtils.VERTEX_SHADER, GlUtils.EXTERNAL_FRAGMENT_SHADER);
        SurfaceTexture texture = new SurfaceTexture(textureId);
        texture.setOnFrameAvailableListener(this);
        previewTexture = texture;
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        SurfaceTexture texture = previewTexture;
        // Null until the first onSurfaceCreated; until then the surface shows only the clear
        // colour.
        if (texture == null) {
            return;
        }
        texture.updateTexImage();
        // Read after updateTexImage, since the matrix belongs to the frame just latched.
        texture.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        applyLook(program);
        GlUtils.drawQuad(program, previewMatrix(), texMatrix);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May arrive on any thread; it only passes the redraw request on.
        listener.onFrameAvailable();
    }
}
