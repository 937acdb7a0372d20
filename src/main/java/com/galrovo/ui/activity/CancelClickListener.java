/*
 * Closes the image editor activity when its cancel button is clicked.
 */
package com.galrovo.ui.activity;

import android.view.View;

/**
 * Cancel button listener.
 *
 */
class CancelClickListener implements View.OnClickListener {
    final ImageEditorActivity activity;

    CancelClickListener(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
