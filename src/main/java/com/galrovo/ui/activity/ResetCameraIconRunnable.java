/*
 * Sets the given button's image back to the camera-roll drawable; as a Runnable it can be posted
 * to run on the UI thread.
 */
package com.galrovo.ui.activity;

import android.widget.ImageButton;

import com.galrovo.R;

/**
 * Reset camera icon runnable.
 *
 */
class ResetCameraIconRunnable implements Runnable {
    final CameraActivity activity;
    final ImageButton button;

    ResetCameraIconRunnable(CameraActivity activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        button.setImageResource(R.drawable.ic_camera_roll);
    }
}
