package com.facebook.ads;

/** Stand-in for Audience Network's AdListener. The stand-in counts no clicks or impressions. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
