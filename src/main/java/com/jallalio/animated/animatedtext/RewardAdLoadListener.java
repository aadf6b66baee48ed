package com.jallalio.animated.animatedtext;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/*
 Rewarded Ad Listener To Listen State Change
*/

final class RewardAdLoadListener extends RewardedAdLoadCallback {
    final AdManager adManager;
    final Activity activity;
    final RewardedAdCallback callback;

    RewardAdLoadListener(AdManager adManager, Activity activity,
                         RewardedAdCallback callback) {
        this.adManager = adManager;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Acts only when AdManager.rewardedAd.isLoaded() returns true, so the static rewardedAd must
     * already be set. It marks the status "true", dismisses the dialog, then shows the ad over the
     * activity with the callback.
     */
    @Override
    public void onRewardedAdLoaded() {
        if (AdManager.rewardedAd.isLoaded()) {
            AdManager.rewardStatus = "true";
            try {
                if (adManager.progressDialog != null) {
                    adManager.progressDialog.dismiss();;
                }
            } catch (Exception e) {
            }

            AdManager.rewardedAd.show(activity, callback);
        }
    }

    /**
     * Marks the status "false" and dismisses the dialog; the ad is not touched.
     */
    @Override
    public void onRewardedAdFailedToLoad(int errorCode) {
        AdManager.rewardStatus = "false";
        try {
            if (adManager.progressDialog != null) {
                adManager.progressDialog.dismiss();;
            }
        } catch (Exception e) {
        }
    }
}
