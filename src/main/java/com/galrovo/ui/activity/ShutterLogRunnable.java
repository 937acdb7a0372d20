package com.galrovo.ui.activity;

import com.galrovo.camera.ViewFader;

/**
 * Fades out the flash overlay.
 *
 */
class ShutterLogRunnable implements Runnable {
    final ShutterListener listener;

    ShutterLogRunnable(ShutterListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Only fades the flash overlay; nothing is logged here.
        ViewFader.fadeOut(listener.activity.flashOverlay);
    }
}
