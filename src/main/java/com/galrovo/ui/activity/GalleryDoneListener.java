/*
 * When the done button is clicked, shows the gallery's loading toast and then closes the gallery
 * activity.
 */
package com.galrovo.ui.activity;

import android.view.View;

/**
 * Done button listener.
 *
 */
class GalleryDoneListener implements View.OnClickListener {
    final GalleryActivity activity;

    GalleryDoneListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingToast();
        activity.finish();
    }
}
