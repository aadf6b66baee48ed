/*
 * Seek-bar listener that scales the first key path resolved from "**" by progress/100 on both
 * axes. Each drag start sets the range to 0 to 200 and re-centres the thumb at 100. resolveKeyPath
 * must return at least one path, or get(0) throws.
 */
package com.jallalio.animated.animatedtext;

import android.util.DisplayMetrics;
import android.widget.SeekBar;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.value.ScaleXY;

/**
 * Seek bar for the uniform scale of the whole animation; progress 150 gives factor 1.5 on both
 * axes, and 0 shrinks it to nothing.
 */
final class EditorScaleListener implements SeekBar.OnSeekBarChangeListener {

    final LEditCustomActivity activity;

    @Override
    public final void onProgressChanged(SeekBar s, int progress, boolean flag) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The composition must already be loaded; if it is null, this line throws before any
        // scaling happens.
        float xScale = (float) (displayMetrics.widthPixels / activity.composition.getBounds().width());
        float yScale = (float) (displayMetrics.heightPixels / activity.composition.getBounds().height());
        float scale = Math.min(xScale, yScale);

        // Scales every layer of the animation by the progress in percent.
        activity.animationView.addValueCallback(activity.animationView.resolveKeyPath(new KeyPath("**")).get(0),
                LottieProperty.TRANSFORM_SCALE, new LottieValueCallback<>(new ScaleXY(
                        (float) progress / 100, (float) progress / 100)));


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Each new drag resets the thumb to 100, which is scale 1.0, before the user's movement
        // applies.
        seekBar.setMax(200);
        // If the thumb was elsewhere, setProgress calls onProgressChanged with fromUser false, so
        // the view returns to scale 1.0 immediately.
        seekBar.setProgress(100);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    EditorScaleListener(final LEditCustomActivity l) {

        this.activity = l;
    }
}
