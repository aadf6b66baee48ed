package com.facebook.ads;

/** Stand-in for Audience Network's AdSize: a full-width banner of the given height in dp. */
public enum AdSize {
    /**
     * Only this one of the SDK's ad sizes is defined here.
     */
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
