/*
 * Handles the No button of the delete confirmation by doing nothing, so the dialog just closes and
 * nothing is deleted.
 */
package com.galrovo.ui.activity;

import android.content.DialogInterface;

class NoOpDeleteListener implements DialogInterface.OnClickListener {
    final GalleryFullScreenActivity activity;
    
    NoOpDeleteListener(GalleryFullScreenActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        // NoOp
    }
}
