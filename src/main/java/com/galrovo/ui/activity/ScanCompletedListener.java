package com.galrovo.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Callback invoked after saved image is added to gallery. Returns the saved image to the caller.
 *
 */
class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener, Runnable {
    final ImageEditorActivity activity;
    final File file;
    final ProgressDialog dialog;
    final Bitmap bitmap;

    ScanCompletedListener(ImageEditorActivity activity, File file, ProgressDialog dialog, Bitmap bitmap) {
        this.activity = activity;
        this.file = file;
        this.dialog = dialog;
        this.bitmap = bitmap;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The scanner calls back on its own thread; the views are touched on the main thread.
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        // media file scanned, return the saved file to the caller
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("file", file));
        // The progress dialog is closed before the activity finishes.
        dialog.dismiss();
        activity.finish();
        // The crop view lets go of its bitmaps first, then the saved one is recycled.
        activity.cropImageView.clearImage();
        bitmap.recycle();
    }
}
