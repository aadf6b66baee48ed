package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads 19.x RewardedAdCallback. */
public abstract class RewardedAdCallback {
    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
