/*
 * Posted to fade out the flash overlay of the shutter listener's activity through ViewFader.
 */
package com.galrovo.ui.activity;

import com.galrovo.camera.ViewFader;

/**
 * Fades out the flash overlay.
 *
 */
class FlashFadeRunnable implements Runnable {
    final ShutterListener listener;

    FlashFadeRunnable(ShutterListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ViewFader.fadeOut(listener.activity.flashOverlay);
    }
}
