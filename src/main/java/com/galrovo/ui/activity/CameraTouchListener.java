/*
 * Feeds each touch on the camera view to both the pinch scale detector and the tap gesture
 * detector, and consumes every event by returning true.
 */
package com.galrovo.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener.
 *
 */
class CameraTouchListener implements View.OnTouchListener {

    final CameraActivity activity;

    CameraTouchListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.pinchController.getScaleDetector().onTouchEvent(event);
        activity.gestureDetector.onTouchEvent(event);
        return true;
    }
}
