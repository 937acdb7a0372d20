/*
 * Stand-in for the Fabric SDK, the crash-reporting service's entry point, which no registry here
 * serves. It reports to no server: it only starts the kits it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            kit.start();
        }
        return new Fabric();
    }
}
