/*
 * Application subclass whose onCreate, run once per process before any activity, installs
 * LeakCanary, starts Fabric with Crashlytics, registers MyLifecycleHandler and initialises Flurry
 * with a key.
 */
package com.galrovo.ui;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

public class AppOverride extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LeakCanary.install(this);
        Fabric.with(this, new Crashlytics());
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }
}
