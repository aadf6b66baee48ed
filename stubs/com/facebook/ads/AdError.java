package com.facebook.ads;

/** Stand-in for Audience Network's AdError. */
public final class AdError {
    /**
     * Unlike the SDK's AdError, this one has no error code or message.
     */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
