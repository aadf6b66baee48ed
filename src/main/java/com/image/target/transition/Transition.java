package com.image.target.transition;

import android.graphics.Canvas;

/**
 * An effect a {@link com.image.target.fade.FadeDrawable} applies while it fades in.
 */
public interface Transition {

    /**
     * Called before the incoming image is drawn.
     *
     * @param progress from 0 at the start of the fade to 1 at its end
     */
    void onDraw(Canvas canvas, float progress);
}
