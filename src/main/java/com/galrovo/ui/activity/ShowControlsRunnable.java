package com.galrovo.ui.activity;

/**
 * Enables taking pictures from the ui thread.
 *
 */
class ShowControlsRunnable implements Runnable {
    final CameraActivity activity;

    ShowControlsRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Re-enables the capture control; nothing here disables it.
        activity.setTakePicEnabled(true);
    }
}
