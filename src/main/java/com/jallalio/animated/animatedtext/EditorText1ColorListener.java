/*
 * Click handler that opens the activity's colour picker in "Edit" mode for the text1 key, seeded
 * from color1 and passing text1ColorView.
 */
package com.jallalio.animated.animatedtext;

import android.graphics.Color;
import android.view.View;

final class EditorText1ColorListener implements View.OnClickListener {

    final LEditCustomActivity activity;

    @Override
    public void onClick(View view) {
        // An empty color1 opens the picker at white; any other value must parse, or parseColor
        // throws.
        activity.showColorPicker(activity.color1.length() > 0 ? Color.parseColor(activity.color1) : Color.WHITE, activity.text1, activity.text1ColorView, "Edit");


    }

    /**
     * text1 and color1 are read at click time, so the latest values are always the ones used.
     */
    EditorText1ColorListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
