/*
 * Lottie font delegate that answers every requested font family with the activity's single
 * fontTypeface, whatever family name is asked for.
 */
package com.jallalio.animated.animatedtext;

import android.graphics.Typeface;

import com.airbnb.lottie.FontAssetDelegate;

final class EditorReloadFontDelegate extends FontAssetDelegate {

    final LEditCustomActivity activity;

    EditorReloadFontDelegate(LEditCustomActivity l) {
        super();
        activity = l;
    }

    /**
     * Returns the activity's fontTypeface as read at each call, not when constructed.
     */
    @Override
    public Typeface fetchFont(String fontFamily) {

        return activity.fontTypeface;
    }
}
