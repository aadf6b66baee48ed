/*
 * Dialog button handler that starts the 720 video export on the editor activity.
 */
package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;

final class EditorExport720Listener implements DialogInterface.OnClickListener {

    final LEditCustomActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts the 720 export first, then closes the dialog that offered the choice.
        activity.exportVideo(720);
        dialog.dismiss();

    }

    /**
     * Holds the activity so that a click can reach exportVideo.
     */
    EditorExport720Listener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
