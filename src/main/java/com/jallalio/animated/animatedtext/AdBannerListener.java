/*
 * Recolors the banner ad's container when a load finishes: a successful load gives it a fixed
 * background color parsed from a hex string, and a failed load makes it transparent, so an empty
 * slot shows no colored band.
 */
package com.jallalio.animated.animatedtext;

import android.graphics.Color;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public final class AdBannerListener implements AdListener{
    final AdManager adManager;
    final RelativeLayout layout;

    public AdBannerListener(AdManager adManager, RelativeLayout adContainer) {
        this.adManager = adManager;
        this.layout = adContainer;
    }



    @Override
    public void onError(Ad ad, AdError adError) {
        layout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        layout.setBackgroundColor(Color.parseColor("#6400ff"));
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
