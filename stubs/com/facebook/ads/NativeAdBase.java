package com.facebook.ads;

import standin.AdServer;

/** Stand-in for Audience Network's NativeAdBase: the load of a native ad, which has no media. */
public abstract class NativeAdBase implements Ad {

    public void loadAd(NativeLoadAdConfig config) {
        // Media is reported downloaded at once, as there is none to fetch, and then the ad is
        // reported loaded.
        AdServer.load(() -> {
            config.listener.onMediaDownloaded(this);
            config.listener.onAdLoaded(this);
        }, () -> config.listener.onError(this, AdError.NO_FILL));
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public static final class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static final class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
