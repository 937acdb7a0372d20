/*
 * Stores each device orientation reading, in degrees, into the camera activity's displayRotation
 * field.
 */
package com.galrovo.ui.activity;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Record device orientation changes.
 *
 */
class OrientationListener extends OrientationEventListener {
    final CameraActivity activity;

    OrientationListener(CameraActivity activity, Context context, int aRate) {
        super(context, aRate);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN readings, which come when the device lies flat, are skipped so the
        // last known angle is kept.
        if (orientation != ORIENTATION_UNKNOWN) {
            activity.displayRotation = orientation;
        }
    }
}
