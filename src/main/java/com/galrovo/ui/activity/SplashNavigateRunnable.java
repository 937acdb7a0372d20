/*
 * Opens the camera activity and closes the splash activity, so going back from the camera does not
 * return to the splash.
 */
package com.galrovo.ui.activity;

import android.content.Intent;

/**
 * Navigate runnable.
 *
 */
class SplashNavigateRunnable implements Runnable {
    final SplashActivity activity;

    SplashNavigateRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity.getApplicationContext(), CameraActivity.class));
        activity.finish();
    }
}
