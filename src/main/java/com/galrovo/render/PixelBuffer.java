package com.galrovo.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

/**
 * Offscreen EGL pbuffer with a GLES 2 context, current on the thread that creates it, for
 * rendering a filter and reading the pixels back.
 */
public class PixelBuffer {

    private static final String TAG = "Galrovo." + PixelBuffer.class.getSimpleName();

    private final int width;
    private final int height;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private ImageFilter filter;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Makes the pbuffer and its context and makes them current on the calling thread.
     */
    public void create() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, count, 0);
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] surfaceAttribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0);
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            Log.e(TAG, "eglMakeCurrent failed: " + EGL14.eglGetError());
        }
    }

    /**
     * Builds the filter's program and texture in this buffer's context.
     */
    public void preRender(ImageFilter filter) {
        this.filter = filter;
        filter.prepare();
    }

    /**
     * Draws the filter over the whole buffer and waits until it is done, so glReadPixels reads it.
     */
    public void render(ImageFilter filter) {
        filter.draw(width, height);
        GLES20.glFinish();
        GlUtils.checkGlError("render");
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Frees the filter's GL objects, the pbuffer and its context.
     */
    public void destroy() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        surface = EGL14.EGL_NO_SURFACE;
        context = EGL14.EGL_NO_CONTEXT;
    }
}
