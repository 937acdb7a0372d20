package com.galrovo.ui.activity;

/**
 * Enables taking pictures from the ui thread.
 *
 */
class EnableTakePicRunnable implements Runnable {
    final CameraActivity activity;

    EnableTakePicRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Re-enables the capture control; nothing here disables it.
        activity.setTakePicEnabled(true);
    }
}
