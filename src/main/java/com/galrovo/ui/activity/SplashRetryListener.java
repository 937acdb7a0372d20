/*
 * Asks again for camera and storage permissions, through the splash activity, when the dialog's
 * retry button is clicked.
 */
package com.galrovo.ui.activity;

import android.content.DialogInterface;

/**
 * Retry button click listener.
 *
 */
class SplashRetryListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashRetryListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.requestCameraAndStoragePermissions();
    }
}
