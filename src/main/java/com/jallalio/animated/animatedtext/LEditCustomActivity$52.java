package com.jallalio.animated.animatedtext;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.internal.ads.efq;
import com.google.android.gms.internal.ads.eiv;
import com.google.android.gms.internal.ads.tp;
import com.google.android.gms.internal.ads.ts;
import com.google.android.gms.internal.ads.zm;

final class LEditCustomActivity$52 implements DialogInterface.OnClickListener {

    LEditCustomActivity$52(final LEditCustomActivity l) {

        super();
        activity = l;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {

        if (activity.prefs.getBoolean("isARewardShow", false)) {
            // Loads a rewarded ad; without reward ads the watermark is removed directly.
            AdManager adManager = activity.adManager;
            Context applicationContext = activity.getApplicationContext();
            com.google.android.gms.ads.g.b_2 rewardListener = activity.rewardListener;
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            // The flag is checked twice, in activity.prefs and then in the default preferences. An
            // ad loads only when both are true; otherwise rewardStatus becomes "none".
            if (defaultSharedPreferences.getBoolean("isARewardShow", false)) {
                // Shown before the load starts, and cancelable so the user can close it while the
                // ad loads.
                adManager.progressDialog = new ProgressDialog(activity, 5);
                adManager.progressDialog.setMessage("Loading Reward Ads");
                adManager.progressDialog.setCancelable(true);
                adManager.progressDialog.show();
                // The ad unit id comes from the "AReward" preference, falling back to the
                // R.string.AReward resource. The ad is also kept in the static
                // AdManager.rewardedAd.
                com.google.android.gms.ads.g.a_2 rewardedAd = AdManager.rewardedAd = new com.google.android.gms.ads.g.a_2(applicationContext,
                        defaultSharedPreferences.getString("AReward",
                                applicationContext.getResources().getString(R.string.AReward)));
                com.google.android.gms.ads.e_2 adRequest = new com.google.android.gms.ads.e_2.a_2().a();
                AdManager$5 loadCallback = new AdManager$5(adManager, activity, rewardListener);
                tp loader = rewardedAd.a;
                eiv requestData = adRequest.a;
                try {
                    // A RemoteException here is only logged; the progress dialog stays shown and
                    // rewardStatus is left as it was.
                    loader.a.a(efq.a(loader.b, requestData), new ts(loadCallback));
                } catch (RemoteException e) {
                    zm.e("#007 Could not call remote method.", e);
                }
            } else {
                AdManager.rewardStatus = "none";
            }
        } else {
            activity.watermarkPanel.setVisibility(View.GONE);
            activity.watermarkRemoved = true;
        }
        // The choice dialog closes on every path, after any ad load has started.
        dialog.dismiss();
    }

    final LEditCustomActivity activity;
}
