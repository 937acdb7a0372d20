package com.galrovo.ui.activity;

import android.widget.SeekBar;

/**
 * Seek bar listener forwarding progress to the activity.
 *
 */
class ContrastSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CameraActivity activity;

    ContrastSeekListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code are forwarded as well as the user's.
        activity.onContrastProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // no operation intended
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // no operation intended
    }
}
