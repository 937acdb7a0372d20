package com.galrovo.ui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

/**
 * Shows the focus rectangle, tinted red when focusing failed.
 *
 */
class ShowProgressRunnable implements Runnable {
    final CameraActivity activity;
    final boolean enabled;

    ShowProgressRunnable(CameraActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // A null filter clears the red tint left by an earlier failed focus; multiply keeps the
        // shape but tints it red.
        activity.focusRect.setColorFilter(enabled ? null : new PorterDuffColorFilter(
                Color.RED, PorterDuff.Mode.MULTIPLY));
        activity.focusRect.setVisibility(View.VISIBLE);
    }
}
