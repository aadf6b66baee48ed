/*
 * Seek-bar listener that passes its progress to the activity's setPositionY and resets the bar's
 * range from animWidthValue each time a drag starts.
 */
package com.jallalio.animated.animatedtext;

import android.widget.SeekBar;

final class EditorPositionXListener implements SeekBar.OnSeekBarChangeListener {

    final LEditCustomActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress passes through unchanged as a float, so thumb position 300 sends 300f.
        activity.setPositionY((float) progress);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // The range is twice animWidthValue truncated to int, so 540.7 gives a max of 1080; it is
        // recomputed at each drag.
        seekBar.setMax(((int) activity.animWidthValue) * 2);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    EditorPositionXListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
