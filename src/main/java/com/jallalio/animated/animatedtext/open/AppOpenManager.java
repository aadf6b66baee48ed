/*
 * Counts started activities through the ActivityTracker callbacks and treats the step from zero to
 * one as the app coming to the foreground, unless it follows a configuration-change recreation.
 * Each foreground triggers showAdIfAvailable, which loads an ad if none is ready or it has gone
 * stale; otherwise it shows the ad over the tracker's current activity once the interval since the
 * last show has passed. isLoadingAd keeps at most one load in flight, and isShowingAd keeps one ad
 * on screen. Dismissing an ad clears it and starts the next load.
 */
package com.jallalio.animated.animatedtext.open;

import android.app.Activity;
import android.app.Application;

import com.garlerel.interval.IntervalUnit;
import com.garlerel.lifecycle.ActivityTracker;
import com.garlerel.logging.AppOpenLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.TimeUnit;

/**
 * Each time the app comes to the foreground, shows a loaded app-open ad over the current activity,
 * at most once per interval unit, or loads one when none is ready. After an ad closes, the next
 * one is loaded.
 */
public final class AppOpenManager extends ActivityTracker {
    /** A loaded app-open ad is stale after four hours. */
    private static final long AD_LIFETIME = TimeUnit.HOURS.toMillis(4);

    private final Application application;
    private final IntervalUnit interval;
    private final String adUnitId;
    private final AdRequest adRequest;
    private AppOpenAd appOpenAd;
    /**
     * Time of the last successful load, compared with AD_LIFETIME before showing.
     */
    private long loadTime;
    /**
     * Starts at 0, so the first loaded ad always passes the interval check.
     */
    private long lastShowTime;
    private boolean isLoadingAd;
    private boolean isShowingAd;
    private int startedActivities;
    private boolean changingConfigurations;

    public AppOpenManager(Application application, IntervalUnit interval, String adUnitId, AdRequest adRequest) {
        super(application);
        this.application = application;
        this.interval = interval;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        // The first started activity, unless it only replaces one recreated for a configuration
        // change, brings the app to the foreground.
        if (++startedActivities == 1 && !changingConfigurations) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        // Remembered so that the restart of an activity recreated for, say, a rotation takes the
        // count from 0 to 1 without counting as a foreground.
        changingConfigurations = activity.isChangingConfigurations();
        startedActivities--;
    }

    private void showAdIfAvailable() {
        long now = System.currentTimeMillis();
        if (isShowingAd) {
            AppOpenLogger.logDebug("An app open ad is already showing.");
        } else if (appOpenAd == null || now - loadTime >= AD_LIFETIME) {
            fetchAd();
        } else if (now - lastShowTime >= intervalMillis() && currentActivity != null) {
            isShowingAd = true;
            appOpenAd.show(currentActivity, new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    lastShowTime = System.currentTimeMillis();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    appOpenAd = null;
                    isShowingAd = false;
                    fetchAd();
                }
            });
        }
    }

    /**
     * Interval units other than HOUR and DAYS map to 0, so any elapsed time passes.
     */
    private long intervalMillis() {
        switch (interval) {
            case HOUR:
                return TimeUnit.HOURS.toMillis(1);
            case DAYS:
                return TimeUnit.DAYS.toMillis(1);
            default:
                return 0;
        }
    }

    private void fetchAd() {
        if (isLoadingAd) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(application, adUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        isLoadingAd = false;
                        appOpenAd = ad;
                        loadTime = System.currentTimeMillis();
                        AppOpenLogger.logDebug("App open ad loaded.");
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(int errorCode) {
                        isLoadingAd = false;
                        AppOpenLogger.logError("App open ad failed to load: " + errorCode);
                    }
                });
    }
}
