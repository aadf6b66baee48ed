package com.facebook.ads;

import android.content.Context;

/** Stand-in for Audience Network's NativeAd. */
public final class NativeAd extends NativeAdBase {
    /** The stand-in serves every placement alike. */
    public NativeAd(Context context, String placementId) {
    }
}
