package com.galrovo.ui.activity;

import android.hardware.Camera;

/**
 * Initiate fade-out of overlay message on shutter callback.
 *
 */
class ShutterListener implements Camera.ShutterCallback {
    final CameraActivity activity;

    ShutterListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShutter() {
        // Views are changed only through runOnUiThread, whichever thread delivers this callback.
        activity.runOnUiThread(new FlashFadeRunnable(this));
    }
}
