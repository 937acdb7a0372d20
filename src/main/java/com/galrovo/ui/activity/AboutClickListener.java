/*
 * Opens the about dialog over the camera activity when clicked, then records an "Action_About"
 * event through ActivityHelper.
 */
package com.galrovo.ui.activity;

import android.view.View;

import com.galrovo.camera.AboutDialog;

/**
 * Show about dialog when clicked.
 *
 */
class AboutClickListener implements View.OnClickListener {
    final CameraActivity activity;

    AboutClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AboutDialog.show(activity);
        ActivityHelper.logEvent("Action_About");
    }
}
