/*
 * Click handler that opens the activity's colour picker in "Shape" mode, seeded from
 * shapeColorValue and passing shapeColorView. A non-empty value that is not a valid colour string
 * makes parseColor throw IllegalArgumentException.
 */
package com.jallalio.animated.animatedtext;

import android.graphics.Color;
import android.view.View;

final class EditorShapeColorListener implements View.OnClickListener {

    final LEditCustomActivity activity;

    @Override
    public void onClick(View view) {

        // Uses an empty text key with mode "Shape"; an empty shapeColorValue starts at white.
        activity.showColorPicker(activity.shapeColorValue.length() > 0 ? Color.parseColor(activity.shapeColorValue) : Color.WHITE, "", activity.shapeColorView, "Shape");


    }

    EditorShapeColorListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
