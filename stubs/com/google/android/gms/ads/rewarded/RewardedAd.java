package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import standin.AdServer;

/**
 * Stand-in for Google Mobile Ads 19.x RewardedAd: shows the placeholder screen once loaded; the
 * reward is earned when the user closes the ad after it was shown.
 */
public final class RewardedAd {
    private boolean loaded;

    /** The stand-in serves every unit alike. */
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        AdServer.load(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        }, () -> callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This shows even when not loaded, where the SDK calls onRewardedAdFailedToShow, and it
     * rewards on every close.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        AdServer.show(activity, () -> { }, () -> callback.onUserEarnedReward(new RewardItem() { }));
    }
}
