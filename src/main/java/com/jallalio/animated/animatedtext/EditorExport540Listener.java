/*
 * Dialog button handler that starts the 540 video export on the editor activity.
 */
package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;

final class EditorExport540Listener implements DialogInterface.OnClickListener {

    final LEditCustomActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts the 540 export first, then closes the dialog that offered the choice.
        activity.exportVideo(540);
        dialog.dismiss();


    }

    /**
     * Holds the activity so that a click can reach exportVideo.
     */
    EditorExport540Listener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
