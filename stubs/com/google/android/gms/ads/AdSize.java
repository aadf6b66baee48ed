package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x AdSize: a banner size in dp, -1 width meaning full width. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** Full width, at the phone height of a smart banner. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    /**
     * Private here, while the SDK's AdSize constructor is public.
     */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
