/*
 * Logs one debug line through EventLogger for each lifecycle callback of every activity, naming
 * the activity's class and the step reached.
 */
package com.galrovo.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.logging.EventLogger;

/**
 * Traces every activity's lifecycle steps, registered by AppOverride for the whole app.
 */
class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        trace(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        trace(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        trace(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        trace(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        trace(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        trace(activity, "saving state");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        trace(activity, "destroyed");
    }

    /**
     * Builds lines such as "CameraActivity paused" from the runtime class's simple name, so a
     * subclass logs under its own name.
     */
    private static void trace(Activity activity, String step) {
        EventLogger.debug("%s %s", activity.getClass().getSimpleName(), step);
    }
}
