/*
 * Opens the editor's colour picker for text3 when its colour view is tapped, starting from the
 * colour string kept in color3 and passing text3ColorView and the "Edit" label along.
 */
package com.jallalio.animated.animatedtext;

import android.graphics.Color;
import android.view.View;

final class EditorText3ColorListener implements View.OnClickListener {

    final LEditCustomActivity activity;

    @Override
    public void onClick(View view) {


        // An empty color3 opens the picker at white; any other value must parse, or parseColor
        // throws.
        activity.showColorPicker(activity.color3.length() > 0 ? Color.parseColor(activity.color3) : Color.WHITE, activity.text3, activity.text3ColorView, "Edit");

    }

    EditorText3ColorListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
