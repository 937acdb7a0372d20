/*
 * Shows a short "Image not saved!" toast over the camera activity; as a Runnable it can be posted
 * to the UI thread.
 */
package com.galrovo.ui.activity;

import android.widget.Toast;

/**
 * Toaster runnable.
 *
 */
class ShowSaveFailedToastRunnable implements Runnable {
    final CameraActivity activity;

    ShowSaveFailedToastRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "Image not saved!", Toast.LENGTH_SHORT).show();
    }
}
