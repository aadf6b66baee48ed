package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x MobileAds: keeps the request configuration the app sets. */
public final class MobileAds {
    /**
     * This is null until set, while the SDK returns a default configuration.
     */
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
