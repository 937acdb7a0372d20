/*
 * Centres the focus rectangle on the tapped point once autofocus reports, and shows it in the
 * success or failure style unless autoFocusOn is set.
 */
package com.galrovo.ui.activity;

import com.galrovo.R;

/**
 * Focus rectangle runnable.
 *
 */
class FocusRectRunnable implements Runnable {
    final AutoFocusCallback callback;
    final boolean success;

    FocusRectRunnable(AutoFocusCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        int[] glp = new int[2];
        callback.gestureListener.activity.glSurfaceView.getLocationInWindow(glp);
        // Raw event coordinates are relative to the screen, so the surface view's top offset in
        // the window is subtracted from Y.
        int diffy = glp[1];
        float rectSize = callback.gestureListener.activity.getResources().getDimension(
                R.dimen.focus_rect_size);
        // Subtracting half the size centres the rectangle on the tap; e.g. a 100 px rectangle at
        // raw X 300 is placed at X 250.
        callback.gestureListener.activity.focusRect.setX(callback.event.getRawX() - (rectSize / 2));
        callback.gestureListener.activity.focusRect.setY(callback.event.getRawY()
                - (rectSize / 2) - diffy);
        if (!callback.gestureListener.activity.autoFocusOn) {
            callback.gestureListener.activity.showFocusRect(success);
        }
    }
}
