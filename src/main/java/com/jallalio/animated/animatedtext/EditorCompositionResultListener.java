/*
 * Lottie load-result callback that hands the loaded composition to the editor activity and
 * switches the activity's animation view to software rendering.
 */
package com.jallalio.animated.animatedtext;

import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

final class EditorCompositionResultListener implements LottieListener<LottieComposition> {

    /**
     * The activity whose fields this callback writes; it is held strongly for as long as the
     * listener lives.
     */
    final LEditCustomActivity activity;

    EditorCompositionResultListener(LEditCustomActivity l) {
        super();
        activity = l;
    }

    /**
     * Stores the loaded composition and forces software rendering; saved positions are not
     * reapplied here.
     */
    @Override
    public void onResult(LottieComposition loadedComposition) {

        activity.composition = loadedComposition;
        activity.animationView.setRenderMode(RenderMode.SOFTWARE);
    }
}
