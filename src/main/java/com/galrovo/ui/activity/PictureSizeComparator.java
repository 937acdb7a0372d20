package com.galrovo.ui.activity;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders picture sizes by area, largest first, so setPictureSizeFor starts from the biggest.
 *
 */
class PictureSizeComparator implements Comparator<Camera.Size> {
    final CameraActivity activity;

    PictureSizeComparator(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        return Long.compare((long) b.width * b.height, (long) a.width * a.height);
    }
}
