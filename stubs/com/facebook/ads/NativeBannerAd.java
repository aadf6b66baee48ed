package com.facebook.ads;

import android.content.Context;

/** Stand-in for Audience Network's NativeBannerAd. */
public final class NativeBannerAd extends NativeAdBase {
    /** The stand-in serves every placement alike. */
    public NativeBannerAd(Context context, String placementId) {
    }
}
