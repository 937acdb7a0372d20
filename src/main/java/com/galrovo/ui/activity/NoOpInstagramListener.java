/*
 * Handles the button of the Instagram-not-found dialog by doing nothing, leaving the standard
 * button behaviour to close the dialog.
 */
package com.galrovo.ui.activity;

import android.content.DialogInterface;

class NoOpInstagramListener implements DialogInterface.OnClickListener {
    final GalleryFullScreenActivity activity;
    
    NoOpInstagramListener(GalleryFullScreenActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        // NoOp
    }
}
