package com.galrovo.render.gl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.galrovo.render.GlUtils;
import com.galrovo.render.logging.FilterSettings;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the preview renderers: tells the listener of each new surface, keeps the look (contrast
 * and white balance), which saved pictures take from it too, and the preview geometry used to keep
 * the frame's aspect on the surface.
 */
public abstract class CameraRenderer implements GLSurfaceView.Renderer, FilterSettings {

    // Set on the UI thread, read on the GL thread and by the picture saver.
    private volatile float contrast = 1f;
    private volatile float whiteBalance = GlUtils.NEUTRAL_TEMPERATURE;

    private int previewWidth;
    private int previewHeight;
    private int rotation;
    private boolean portrait;
    private boolean swapRatio;
    private int surfaceWidth;
    private int surfaceHeight;

    protected final RendererListener listener;

    protected CameraRenderer(RendererListener listener) {
        this.listener = listener;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setWhiteBalance(float whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    /**
     * Contrast is on unless it is 1, white balance unless it is the neutral 5000 K.
     */
    @Override
    public int getMode() {
        int mode = 0;
        if (contrast != 1f) {
            mode |= MODE_CONTRAST;
        }
        if (whiteBalance != GlUtils.NEUTRAL_TEMPERATURE) {
            mode |= MODE_WHITE_BALANCE;
        }
        return mode;
    }

    @Override
    public float getContrast() {
        return contrast;
    }

    @Override
    public float getWhiteBalance() {
        return whiteBalance;
    }

    /**
     * Sets the camera frame's geometry.
     *
     * @param rotation  extra clockwise turn of the frame in degrees
     * @param portrait  the frame fills the surface's width in portrait, its height otherwise
     * @param swapRatio the frame is shown as it comes (width across); otherwise it is shown
     *                  turned by the camera's display orientation, height across
     */
    public synchronized void configurePreview(int previewWidth, int previewHeight, int rotation,
                                              boolean portrait, boolean swapRatio) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.rotation = rotation;
        this.portrait = portrait;
        this.swapRatio = swapRatio;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        synchronized (this) {
            surfaceWidth = width;
            surfaceHeight = height;
        }
        // a kept context gets no onSurfaceCreated after resume, but always a new surface
        listener.onSurfaceReady();
    }

    /**
     * Position matrix scaling the full-screen quad so the frame keeps its aspect on the surface,
     * turned by the configured rotation. Identity until both sizes are known.
     */
    protected synchronized float[] previewMatrix() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        if (previewWidth > 0 && previewHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            boolean across = swapRatio == (rotation % 180 == 0);
            float frameAspect = across ? previewWidth / (float) previewHeight
                    : previewHeight / (float) previewWidth;
            float surfaceAspect = surfaceWidth / (float) surfaceHeight;
            if (portrait) {
                Matrix.scaleM(m, 0, 1f, surfaceAspect / frameAspect, 1f);
            } else {
                Matrix.scaleM(m, 0, frameAspect / surfaceAspect, 1f, 1f);
            }
            Matrix.rotateM(m, 0, -rotation, 0f, 0f, 1f);
        }
        return m;
    }

    /**
     * Sets the look's uniforms on the program in use.
     */
    protected void applyLook(int program) {
        GlUtils.applyLook(program, getMode(), contrast, whiteBalance);
    }
}
