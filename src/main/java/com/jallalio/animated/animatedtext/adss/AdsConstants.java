/*
 * Holds the file suffix that fetchAds appends when it builds the ad feed URL.
 */
package com.jallalio.animated.animatedtext.adss;

public final class AdsConstants {

    public static String extension=".json";

}
