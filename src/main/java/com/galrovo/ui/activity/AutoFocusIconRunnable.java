/*
 * Sets the autofocus button's icon to the on or off drawable, following the activity's autoFocusOn
 * flag; as a Runnable it can be posted to the UI thread.
 */
package com.galrovo.ui.activity;

import com.galrovo.R;

/**
 * Icon changing runnable.
 *
 */
class AutoFocusIconRunnable implements Runnable {
    final CameraActivity activity;

    AutoFocusIconRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.autoFocusButton.setImageResource(activity.autoFocusOn ? R.drawable.ic_auto_focus_on
                : R.drawable.ic_auto_focus_off);
    }
}
