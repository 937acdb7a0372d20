package com.galrovo.ui.activity;

import android.view.View;

/**
 * Crop button listener.
 *
 */
class CropClickListener implements View.OnClickListener {
    final ImageEditorActivity activity;

    CropClickListener(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only opens the constrain dialog; no crop happens on this click.
        activity.showConstrainDialog();
    }
}
