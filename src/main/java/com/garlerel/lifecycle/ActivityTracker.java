package com.garlerel.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import b.c.b.e_2;

/**
 * Registers itself with the application and keeps the most recently started or resumed activity.
 */
public class ActivityTracker implements android.app.Application.ActivityLifecycleCallbacks {
    public Activity currentActivity;

    public ActivityTracker(Application application) {
        e_2.d(application, "application");
        application.registerActivityLifecycleCallbacks((android.app.Application.ActivityLifecycleCallbacks) this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        e_2.d(activity, "activity");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        e_2.d(activity, "activity");
        // This clears the reference whenever any activity is destroyed, even one that is not the
        // current one.
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        e_2.d(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        e_2.d(activity, "activity");
        // Both started and resumed set the reference, so it is available before onResume too.
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        e_2.d(activity, "activity");
        e_2.d(bundle, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        e_2.d(activity, "activity");
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        e_2.d(activity, "activity");
    }
}
