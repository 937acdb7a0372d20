/*
 * Closes the splash activity when the dialog's exit button is clicked; the dialog and button index
 * are not used.
 */
package com.galrovo.ui.activity;

import android.content.DialogInterface;

/**
 * Exit button click listener.
 *
 */
class SplashExitListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashExitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
