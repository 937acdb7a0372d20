/*
 * Hides the camera activity's focus rectangle and takes it out of layout; as a Runnable it can be
 * posted to the UI thread.
 */
package com.galrovo.ui.activity;

import android.view.View;

/**
 * Hides the focus rectangle.
 *
 */
class HideFocusRectRunnable implements Runnable {
    final CameraActivity activity;

    HideFocusRectRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.focusRect.setVisibility(View.GONE);
    }
}
