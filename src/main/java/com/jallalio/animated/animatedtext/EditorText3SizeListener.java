/*
 * Applies text3's size live while its seek bar moves: each progress change goes to the shared
 * LEditCustomActivity's applyTextSize with text3, and each drag start resets the bar's maximum.
 */
package com.jallalio.animated.animatedtext;

import android.widget.SeekBar;

final class EditorText3SizeListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * The editor whose text3 and applyTextSize every callback reaches; set once in the
     * constructor.
     */
    final LEditCustomActivity activity;

    EditorText3SizeListener(LEditCustomActivity l) {
        super();
        activity = l;
    }

    @Override
    public final void onProgressChanged(SeekBar s, int progress, boolean flag) {
        // Progress maps straight to the size for text3, so 48 gives 48f and the range is 0 to 200
        // once touched.
        activity.applyTextSize(activity.text3, (float) progress);


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The maximum is set each time a drag starts; before the first touch the bar keeps its
        // earlier range.
        seekBar.setMax(200);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


}
