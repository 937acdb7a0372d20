/*
 * Stand-in for the Crashlytics crash-reporting kit, whose service can't be reached here. It sends
 * no report: an uncaught exception is written to the device log, then handed to the handler that
 * was there before.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public void start() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e("Crashlytics", "crash in " + thread.getName(), error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
