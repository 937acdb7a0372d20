/*
 * Shows the given bitmap on the given image button; as a Runnable it lets a bitmap made off the
 * main thread be set from the UI thread.
 */
package com.galrovo.ui.activity;

import android.graphics.Bitmap;
import android.widget.ImageButton;

/**
 * Set bitmap to button.
 *
 */
class SetButtonBitmapRunnable implements Runnable {
    final CameraActivity activity;
    final ImageButton button;
    final Bitmap bitmap;

    SetButtonBitmapRunnable(CameraActivity activity, ImageButton button, Bitmap bitmap) {
        this.activity = activity;
        this.button = button;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        button.setImageBitmap(bitmap);
    }

}
