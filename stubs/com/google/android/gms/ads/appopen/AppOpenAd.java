package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

import standin.AdServer;

/** Stand-in for Google Mobile Ads 19.x AppOpenAd: a loaded ad shows the placeholder screen. */
public final class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {
    }

    /** The stand-in serves every unit and orientation alike. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        // The request is ignored and nothing is fetched; AdServer alone decides between a loaded
        // ad and no fill.
        AdServer.load(() -> callback.onAppOpenAdLoaded(new AppOpenAd()),
                () -> callback.onAppOpenAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        AdServer.show(activity, callback::onAdShowedFullScreenContent, callback::onAdDismissedFullScreenContent);
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(int errorCode) {
        }
    }
}
