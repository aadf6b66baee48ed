package com.jallalio.animated.animatedtext;

import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.d_2;
import com.airbnb.lottie.j;

final class LEditCustomActivity$44 implements j {

    final LEditCustomActivity activity;

    LEditCustomActivity$44(LEditCustomActivity l) {
        super();
        activity = l;
    }

    /**
     * Stores the loaded composition and forces software rendering; saved positions are not
     * reapplied here.
     */
    @Override
    public void a(d_2 loadedComposition) {

        activity.composition = loadedComposition;
        activity.animationView.setRenderMode(RenderMode.SOFTWARE);
    }
}
