package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads 19.x RewardItem: the app reads nothing from it. */
public interface RewardItem {
}
