package com.jallalio.animated.animatedtext;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.tp;
import com.google.android.gms.internal.ads.tr;
import com.google.android.gms.internal.ads.zm;

/*
 Rewarded Ad Listener To Listen State Change
*/

final class RewardAdLoadListener extends com.google.android.gms.ads.g.c_2 {
    final AdManager adManager;
    final Activity activity;
    final com.google.android.gms.ads.g.b_2 callback;

    RewardAdLoadListener(AdManager adManager, Activity activity,
                         com.google.android.gms.ads.g.b_2 callback) {
        this.adManager = adManager;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Acts only when AdManager.rewardedAd.a.a() returns true, so the static rewardedAd must
     * already be set. It marks the status "true", dismisses the dialog, then passes the callback
     * and the activity to the ad. A RemoteException is logged, not thrown.
     */
    @Override
    public void a() {
        if (AdManager.rewardedAd.a.a()) {
            AdManager.rewardStatus = "true";
            try {
                if (adManager.progressDialog != null) {
                    adManager.progressDialog.dismiss();;
                }
            } catch (Exception e) {
            }

            com.google.android.gms.ads.g.a_2 rewardedAd = AdManager.rewardedAd;
            Activity targetActivity = this.activity;
            com.google.android.gms.ads.g.b_2 adCallback = this.callback;
            tp internalAd = rewardedAd.a;
            try {
                internalAd.a.a(new tr(adCallback));
                internalAd.a.a(com.google.android.gms.b.b_2.a(targetActivity));
            } catch (RemoteException e2) {
                zm.e("#007 Could not call remote method.", e2);
            }
        }
    }

    /**
     * Marks the status "false" and dismisses the dialog; the ad is not touched.
     */
    @Override
    public void b() {
        AdManager.rewardStatus = "false";
        try {
            if (adManager.progressDialog != null) {
                adManager.progressDialog.dismiss();;
            }
        } catch (Exception e) {
        }
    }
}
