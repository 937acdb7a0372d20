/*
 * Closes the full-screen gallery when its toolbar back item is tapped, by finishing the activity
 * it holds.
 */
package com.galrovo.ui.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final GalleryFullScreenActivity activity;
    
    CloseClickListener(GalleryFullScreenActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        activity.finish();
    }
}
