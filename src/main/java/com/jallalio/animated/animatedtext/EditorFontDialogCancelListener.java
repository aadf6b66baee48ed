/*
 * Dialog click handler built with the editor activity; whichever button it is attached to, a click
 * just closes the dialog.
 */
package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;

final class EditorFontDialogCancelListener implements DialogInterface.OnClickListener {

    final LEditCustomActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; no activity state changes.
        dialog.dismiss();
    }

    EditorFontDialogCancelListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
