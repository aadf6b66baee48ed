package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads 19.x VideoController: the stand-in ads carry no video. */
public final class VideoController {
}
