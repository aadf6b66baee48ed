/*
 * Dialog button handler that starts the 1080 video export on the editor activity.
 */
package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;

final class EditorExport1080Listener implements DialogInterface.OnClickListener {

    final LEditCustomActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Starts the 1080 export first, then closes the dialog that offered the choice.
        activity.exportVideo(1080);
        dialog.dismiss();

    }

    /**
     * Holds the activity so that a click can reach exportVideo.
     */
    EditorExport1080Listener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
