/*
 * Shows a bitmap on the camera activity's picture button, which it looks up by id each time it
 * runs, so a new bitmap can be posted to the UI thread.
 */
package com.galrovo.ui.activity;

import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.galrovo.R;

/**
 * Set picture button bitmap runnable.
 *
 */
class SetPreviewBitmapRunnable implements Runnable {
    final CameraActivity activity;
    final Bitmap bitmap;

    SetPreviewBitmapRunnable(CameraActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ImageButton pictureButton = (ImageButton) activity.findViewById(R.id.pictureButton);
        pictureButton.setImageBitmap(bitmap);
    }
}
