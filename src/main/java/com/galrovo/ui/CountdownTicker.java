/*
 * Timer that calls back into its owning CountdownToast on every interval tick, so the owner can
 * show its toast again; when the countdown ends it only cancels itself.
 */
package com.galrovo.ui;

import android.os.CountDownTimer;

class CountdownTicker extends CountDownTimer {

    final CountdownToast owner;

    CountdownTicker(CountdownToast owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.tick();
    }

    @Override
    public void onFinish() {
        cancel();
    }
}
