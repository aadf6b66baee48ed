package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads 19.x RewardedAdLoadCallback. */
public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
