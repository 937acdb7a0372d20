/*
 * Dialog button listener for the image editor that does nothing on a click, so the button only
 * dismisses the dialog.
 */
package com.galrovo.ui.activity;

import android.content.DialogInterface;

/**
 * Cancel listener.
 *
 */
class EditorDialogCancelListener implements DialogInterface.OnClickListener {
    final ImageEditorActivity activity;

    EditorDialogCancelListener(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no operation intended
    }
}
