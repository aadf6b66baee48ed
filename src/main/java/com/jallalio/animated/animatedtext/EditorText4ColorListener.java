/*
 * Opens the editor's colour picker for text4 when its colour view is tapped, starting from the
 * colour string kept in color4 and passing text4ColorView and the "Edit" label along.
 */
package com.jallalio.animated.animatedtext;

import android.graphics.Color;
import android.view.View;

final class EditorText4ColorListener implements View.OnClickListener {

    final LEditCustomActivity activity;

    @Override
    public void onClick(View view) {
        // An empty color4 opens the picker at white; any other value must parse, or parseColor
        // throws.
        activity.showColorPicker(activity.color4.length() > 0 ? Color.parseColor(activity.color4) : Color.WHITE, activity.text4, activity.text4ColorView, "Edit");


    }

    EditorText4ColorListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
