package com.galrovo.ui.activity;

import android.view.View;

/**
 * Constrain button listener.
 *
 */
class ConstrainClickListener implements View.OnClickListener {
    final ImageEditorActivity activity;

    ConstrainClickListener(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only opens the constrain dialog; nothing is cropped yet.
        activity.showConstrainDialog();
    }
}
