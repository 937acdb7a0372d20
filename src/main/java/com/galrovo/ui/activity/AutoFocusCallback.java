/*
 * Carries a tap's motion event into the camera's autofocus result, then hands the result to
 * FocusRectRunnable on the UI thread, which places the focus rectangle at that tap.
 */
package com.galrovo.ui.activity;

import android.view.MotionEvent;

import com.evmera.common.camera.AutoFocusListener;

/**
 * Callback.
 *
 */
class AutoFocusCallback implements AutoFocusListener {

    final TapToFocusGestureListener gestureListener;
    final MotionEvent event;

    AutoFocusCallback(TapToFocusGestureListener gestureListener, MotionEvent event) {
        this.gestureListener = gestureListener;
        this.event = event;
    }

    @Override
    public void onAutoFocus(boolean success) {
        gestureListener.activity.runOnUiThread(new FocusRectRunnable(this, success));
    }
}
