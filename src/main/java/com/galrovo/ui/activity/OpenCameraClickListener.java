/*
 * Toolbar home handler: shows a long Loading toast, then starts the camera activity.
 */
package com.galrovo.ui.activity;

import android.content.Intent;
import android.view.View;

class OpenCameraClickListener implements View.OnClickListener {
    final GalleryFullScreenActivity activity;
    
    OpenCameraClickListener(GalleryFullScreenActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        // Show loading toast
        activity.showLoadingToast();
            
        Intent intent = new Intent(activity, CameraActivity.class);
        // With CLEAR_TOP, if a camera activity is already in the task, everything above it, this
        // gallery included, is closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
