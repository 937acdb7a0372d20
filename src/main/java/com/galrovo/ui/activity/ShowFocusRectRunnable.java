/*
 * Makes the focus rectangle visible, tinted red when focusing failed.
 */
package com.galrovo.ui.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

/**
 * Shows the focus rectangle, tinted red when focusing failed.
 *
 */
class ShowFocusRectRunnable implements Runnable {
    final CameraActivity activity;
    final boolean focusSuccess;

    ShowFocusRectRunnable(CameraActivity activity, boolean focusSuccess) {
        this.activity = activity;
        this.focusSuccess = focusSuccess;
    }

    @Override
    public void run() {
        // Multiplying by red keeps only the drawable's red channel; a null filter clears any tint
        // left from an earlier failure.
        activity.focusRect.setColorFilter(focusSuccess ? null : new PorterDuffColorFilter(
                Color.RED, PorterDuff.Mode.MULTIPLY));
        activity.focusRect.setVisibility(View.VISIBLE);
    }
}
