/*
 * Keeps a toast on screen for about a minute: show starts a CountdownTicker with a 60000 ms span
 * and 1000 ms interval, and each tick calls tick() to show the toast again.
 */
package com.galrovo.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.galrovo.ui.activity.ActivityHelper;

public class CountdownToast {

    private CountDownTimer timer;
    private Toast toast;

    public void show(Activity activity, String message) {
        toast = ActivityHelper.makeToast(activity, message);
        timer = new CountdownTicker(this, 60000, 1000);
        timer.start();
    }

    protected void tick() {
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Before show, or on a second call, toast is null and nothing is cancelled.
     */
    public void dismiss() {
        if (toast != null) {
            toast.cancel();
            timer.cancel();
            toast = null;
        }
    }
}
