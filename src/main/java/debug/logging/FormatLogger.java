package debug.logging;

import android.util.Log;

/**
 * Debug log of formatted messages, written to the device log.
 */
public class FormatLogger {

    private static final String TAG = "Galrovo.debug";

    public static void log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void logInfo(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }
}
