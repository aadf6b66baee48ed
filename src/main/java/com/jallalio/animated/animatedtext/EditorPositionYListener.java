/*
 * Seek-bar listener that passes its progress to the activity's setPositionX and resets the bar's
 * range from animHeightValue each time a drag starts.
 */
package com.jallalio.animated.animatedtext;

import android.widget.SeekBar;

final class EditorPositionYListener implements SeekBar.OnSeekBarChangeListener {

    final LEditCustomActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress passes through unchanged as a float, so thumb position 300 sends 300f.
        activity.setPositionX((float) progress);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // The range is twice animHeightValue truncated to int, so 540.7 gives a max of 1080; it is
        // recomputed at each drag.
        seekBar.setMax(((int) activity.animHeightValue) * 2);


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }

    EditorPositionYListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
