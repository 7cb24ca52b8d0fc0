/*
 * One listener instance, registered by AdUnionTool.init, keeps a single field up to date from
 * lifecycle events. Code that needs an activity reads it through getCurrentActivity; in the tests,
 * the download dialog does.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the app's current activity through the lifecycle callbacks that AdUnionTool.init
 * registers.
 */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils instance = new UnionActivityUtils();
    private Activity currentActivity;

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    /**
     * The activity created or resumed last, or null once it is destroyed.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well as on resume, so an activity is available even before its first
        // resume.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the tracked activity is destroyed, so destroying an older activity
        // leaves the current one in place. Once the last one goes the field is null, and the tests
        // then expect no dialog.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
