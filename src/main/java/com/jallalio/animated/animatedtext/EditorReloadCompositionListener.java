/*
 * Composition-loaded callback that stores the composition on the activity, forces software
 * rendering, and reapplies the saved positions held in the activity's xPosition and yPosition
 * strings.
 */
package com.jallalio.animated.animatedtext;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;

final class EditorReloadCompositionListener implements LottieOnCompositionLoadedListener {

    final LEditCustomActivity activity;

    /**
     * Runs once the composition loads and forces software rendering. An empty saved position is
     * skipped; non-numeric text makes parseFloat throw.
     */
    @Override
    public void onCompositionLoaded(LottieComposition loadedComposition) {

        // Stored first, so that the position setters called below run with the new composition
        // already in place.
        activity.composition = loadedComposition;

        activity.animationView.setRenderMode(RenderMode.SOFTWARE);

        // xPosition feeds setPositionY and yPosition feeds setPositionX; a null string throws
        // here, because equals is called on it.
        if (!activity.xPosition.equals("")) {
            activity.setPositionY(Float.parseFloat(activity.xPosition));
        }
        if (!activity.yPosition.equals("")) {

            activity.setPositionX(Float.parseFloat(activity.yPosition));
        }


    }

    EditorReloadCompositionListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
