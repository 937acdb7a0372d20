package com.galrovo.render.gl;

/**
 * Callbacks from a camera renderer to its screen.
 */
public interface RendererListener {

    /**
     * The GL surface exists and the renderer's preview target can be bound to the camera.
     * Called on the GL thread.
     */
    void onSurfaceReady();

    /**
     * A new camera frame is waiting to be drawn. Called on any thread.
     */
    void onFrameAvailable();
}
