package com.jallalio.animated.animatedtext;

import android.graphics.Typeface;

import com.airbnb.lottie.a_2;

final class LEditCustomActivity$43 extends a_2 {

    final LEditCustomActivity activity;

    LEditCustomActivity$43(LEditCustomActivity l) {
        super();
        activity = l;
    }

    /**
     * Returns the activity's fontTypeface as read at each call, not when constructed.
     */
    @Override
    public Typeface a() {

        return activity.fontTypeface;
    }
}
