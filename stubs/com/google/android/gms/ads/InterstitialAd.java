package com.google.android.gms.ads;

import android.content.Context;

import standin.AdServer;

/** Stand-in for Google Mobile Ads 19.x InterstitialAd: shows the placeholder screen once loaded. */
public final class InterstitialAd {
    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** The stand-in serves every unit alike. */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdServer.load(() -> loaded = true, () -> { });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This shows even when nothing is loaded, whereas the SDK's show() then does nothing.
     */
    public void show() {
        loaded = false;
        AdServer.show(context, () -> { }, () -> { });
    }
}
