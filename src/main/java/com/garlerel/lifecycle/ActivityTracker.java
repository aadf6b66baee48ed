/*
 * Keeps a reference to the activity most recently started or resumed, registering itself for the
 * application's lifecycle callbacks when constructed. The reference is cleared only when that same
 * activity is destroyed. Every callback throws on a null activity, and the save-state callback
 * also throws on a null bundle; the callbacks other than start, resume and destroy do nothing
 * more.
 */
package com.garlerel.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public class ActivityTracker implements android.app.Application.ActivityLifecycleCallbacks {
    /**
     * Null until the first start or resume; it can still point to a paused or stopped activity
     * until that activity is destroyed.
     */
    public Activity currentActivity;

    public ActivityTracker(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Only the current activity's own destruction clears the reference.
        if (activity == this.currentActivity) {
            this.currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
