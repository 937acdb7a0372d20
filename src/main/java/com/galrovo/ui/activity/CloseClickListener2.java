package com.galrovo.ui.activity;

import android.view.View;

/**
 * Close button listener.
 *
 */
class CloseClickListener2 implements View.OnClickListener {
    final ImageEditorActivity activity;

    CloseClickListener2(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the editor without saving or setting a result.
        activity.finish();
    }
}
