/*
 * Stand-in for the Flurry analytics SDK, which no registry here serves with these calls. It sends
 * nothing anywhere: events are written to the device log under the tag "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static volatile boolean initialized;

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        initialized = true;
        Log.i(TAG, "analytics session started for " + context.getPackageName());
    }

    public static void logEvent(String eventName) {
        if (initialized) {
            Log.i(TAG, "event: " + eventName);
        }
    }
}
