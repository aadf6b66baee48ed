package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdServer;

/** Stand-in for Google Mobile Ads 19.x AdView: a banner that shows a placeholder once filled. */
public final class AdView extends FrameLayout {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    /** The stand-in serves every unit alike. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Nothing is checked here, but the SDK throws IllegalStateException if the ad size or ad unit
     * ID is unset.
     */
    public void loadAd(AdRequest request) {
        AdServer.load(() -> {
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(AdServer.placeholder(getContext()), new LayoutParams(
                    adSize.width < 0 ? LayoutParams.MATCH_PARENT : Math.round(adSize.width * density),
                    Math.round(adSize.height * density)));
        }, () -> { });
    }
}
