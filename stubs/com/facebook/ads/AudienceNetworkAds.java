package com.facebook.ads;

import android.content.Context;

/** Stand-in for Audience Network's AudienceNetworkAds: the SDK's one-time start. */
public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // Marks the SDK started at once, where the SDK starts in the background.
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
