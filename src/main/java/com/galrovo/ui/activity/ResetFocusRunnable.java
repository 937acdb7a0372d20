package com.galrovo.ui.activity;

/**
 * Resets the camera focus from the ui thread.
 *
 */
class ResetFocusRunnable implements Runnable {
    final CameraActivity activity;

    ResetFocusRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only resets focus; the poster decides when and on which thread.
        activity.resetFocus();
    }
}
