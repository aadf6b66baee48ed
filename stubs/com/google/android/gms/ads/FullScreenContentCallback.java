package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x FullScreenContentCallback. */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
