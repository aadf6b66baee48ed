package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import standin.AdServer;

/** Stand-in for Audience Network's AdView: a banner that shows a placeholder once filled. */
public final class AdView extends RelativeLayout implements Ad {
    private final AdSize adSize;

    /** The stand-in serves every placement alike. */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void loadAd() {
        loadAd(buildLoadAdConfig().build());
    }

    public void loadAd(AdViewLoadConfig config) {
        // Unlike the SDK, which fetches an ad for the placement over the network, AdServer decides
        // between fill and no fill, and a fill shows a placeholder view.
        AdServer.load(() -> {
            removeAllViews();
            addView(AdServer.placeholder(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT,
                    Math.round(adSize.height * getResources().getDisplayMetrics().density)));
            if (config.listener != null) {
                config.listener.onAdLoaded(this);
            }
        }, () -> {
            if (config.listener != null) {
                config.listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public static final class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
