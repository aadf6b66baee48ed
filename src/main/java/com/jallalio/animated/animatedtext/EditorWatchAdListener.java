/*
 * Handles a button of the watermark dialog by checking the editor's prefs. It either asks the
 * editor's adManager for a rewarded ad, with rewardListener as the callback, or hides
 * watermarkPanel and sets watermarkRemoved itself.
 */
package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;
import android.view.View;

final class EditorWatchAdListener implements DialogInterface.OnClickListener {

    EditorWatchAdListener(final LEditCustomActivity l) {

        super();
        activity = l;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {

        // The preference defaults to false, so when no value is stored the watermark is removed
        // without an ad.
        if (activity.prefs.getBoolean("isARewardShow", false)) {
            // Loads a rewarded ad; without reward ads the watermark is removed directly.
            activity.adManager.showRewardedAd(activity, activity.rewardListener);
        } else {
            activity.watermarkPanel.setVisibility(View.GONE);
            activity.watermarkRemoved = true;
        }
        // The choice dialog closes on every path, after any ad load has started.
        dialog.dismiss();
    }

    final LEditCustomActivity activity;
}
