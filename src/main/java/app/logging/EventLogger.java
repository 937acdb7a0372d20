package app.logging;

import android.util.Log;

/**
 * App-wide event log. Each message is a format string with its arguments, written to the device
 * log under one tag.
 */
public class EventLogger {

    private static final String TAG = "Galrovo";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
