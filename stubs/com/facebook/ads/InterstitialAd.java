package com.facebook.ads;

import android.content.Context;

import standin.AdServer;

/** Stand-in for Audience Network's InterstitialAd: shows the placeholder screen once loaded. */
public final class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;

    /** The stand-in serves every placement alike. */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        AdServer.load(() -> listener.onAdLoaded(this), () -> listener.onError(this, AdError.NO_FILL));
    }

    public void show() {
        // Unlike the SDK, which shows the loaded ad in its own full-screen activity, AdServer
        // shows a placeholder screen and reports its display and dismissal.
        AdServer.show(context, () -> listener.onInterstitialDisplayed(this),
                () -> listener.onInterstitialDismissed(this));
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public static final class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
