/*
 * Click handler that opens the activity's colour picker in "Edit" mode for the text2 key, seeded
 * from color2 and passing text2ColorView.
 */
package com.jallalio.animated.animatedtext;

import android.graphics.Color;
import android.view.View;

final class EditorText2ColorListener implements View.OnClickListener {

    final LEditCustomActivity activity;

    @Override
    public void onClick(View view) {

        // An empty color2 opens the picker at white; any other value must parse, or parseColor
        // throws.
        activity.showColorPicker(activity.color2.length() > 0 ? Color.parseColor(activity.color2) : Color.WHITE, activity.text2, activity.text2ColorView, "Edit");

    }

    /**
     * text2 and color2 are read at click time, so the latest values are always the ones used.
     */
    EditorText2ColorListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
