/*
 * Sets the given button's image to the camera-roll drawable, in a Runnable so it can be posted to
 * the UI thread.
 */
package com.galrovo.ui.activity;

import android.widget.ImageButton;

import com.galrovo.R;

/**
 * Camera roll icon setter.
 *
 */
class SetCameraIconRunnable implements Runnable {
    final CameraActivity activity;
    final ImageButton button;

    SetCameraIconRunnable(CameraActivity activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        button.setImageResource(R.drawable.ic_camera_roll);
    }
}
