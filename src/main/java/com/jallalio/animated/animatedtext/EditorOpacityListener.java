/*
 * Seek-bar listener that sets the alpha of the activity's darkening layer as the bar moves; touch
 * start and stop do nothing.
 */
package com.jallalio.animated.animatedtext;

import android.widget.SeekBar;

final class EditorOpacityListener implements SeekBar.OnSeekBarChangeListener {

    final LEditCustomActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is read as 0 to 255 and mapped to alpha 0 to 1, so 128 gives about 0.5.
        activity.darkenLayer.setAlpha((float) progress / 255f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The activity is held so that every progress change can reach darkenLayer.
     */
    EditorOpacityListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
