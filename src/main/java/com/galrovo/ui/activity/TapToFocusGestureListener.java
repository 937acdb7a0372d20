/*
 * Turns a confirmed single tap on the camera preview into a focus area and asks the camera
 * controller to focus there. It builds a 240-pixel square around the tap and shifts it to stay
 * inside the surface view. It then scales the square's edges to fractions of the view size, from 0
 * to 1.
 */
package com.galrovo.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tap gesture listener.
 *
 */
class TapToFocusGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CameraActivity activity;

   TapToFocusGestureListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        int width = activity.glSurfaceView.getWidth();
        int height = activity.glSurfaceView.getHeight();

        float halfSize = 120.0F;

        float left = event.getX() - halfSize;
        float top = event.getY() - halfSize;
        float right = event.getX() + halfSize;
        float bottom = event.getY() + halfSize;

        // A square crossing an edge is shifted, not shrunk; e.g. a tap at x 50 gives -70..170,
        // moved to 0..240. Only a view narrower than 240 clips it to 0..width.
        if (left < 0) {
            right = right - left;
            left = 0;
            if (right > width) {
                left = 0;
                right = width;
            }
        } else if (right > width) {
            left = left - (right - width);
            right = width;
            if (left < 0) {
                left = 0;
            }
        }

        if (top < 0) {
            bottom = bottom - top;
            top = 0;
            if (bottom > height) {
                top = 0;
                bottom = height;
            }
        } else if (bottom > height) {
            top = top - (bottom - height);
            bottom = height;
            if (top < 0) {
                top = 0;
            }
        }

        // Edges become fractions of the view size; e.g. right 240 in a 1080 px wide view becomes
        // 0.222.
        left = (left / width);
        right = (right / width);
        top = (top / height);
        bottom = (bottom / height);

        // The event goes into the callback so the focus rectangle can later be drawn at the tap.
        activity.cameraController.requestAreaFocus(left, right, top, bottom, new AutoFocusCallback(this, event));

        return true;
    }
}
