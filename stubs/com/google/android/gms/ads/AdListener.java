package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x AdListener. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
