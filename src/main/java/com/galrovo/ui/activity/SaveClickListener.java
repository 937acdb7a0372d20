/*
 * On a save click, crops the editor image and saves it under a name built from the current time,
 * or shows an error dialog when no cropped image is produced.
 */
package com.galrovo.ui.activity;

import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.galrovo.R;

/**
 * Save button listener.
 *
 */
class SaveClickListener implements View.OnClickListener {
    final ImageEditorActivity activity;

    SaveClickListener(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bitmap croppedImage = activity.cropImageView.getCroppedImage();

        if (croppedImage == null) {
            // Any dialog still held in constrainDialog is dismissed first, because the error
            // dialog is stored in that same field.
            if (activity.constrainDialog != null) {
                activity.constrainDialog.dismiss();
            }

            activity.constrainDialog = new AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog)
                    .setTitle(R.string.error)
                    .setMessage(R.string.save_failed)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            // The file name is the current time in milliseconds with ".jpg" appended.
            activity.saveBitmap("Galrovo", System.currentTimeMillis() + ".jpg",
                    croppedImage);
        }
    }
}
