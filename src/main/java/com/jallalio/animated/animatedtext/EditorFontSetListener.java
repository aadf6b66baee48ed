/*
 * Dialog click handler that applies a chosen font path by relaunching the editor, carrying the
 * editor's state in the intent.
 */
package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;
import android.content.Intent;

final class EditorFontSetListener implements DialogInterface.OnClickListener {
    final String fontPath;

    final LEditCustomActivity activity;

    EditorFontSetListener(LEditCustomActivity l, String path) {
        super();
        activity = l;
        fontPath = path;
    }

    /**
     * Restarts the activity with its own intent, adding the chosen font and current editor state
     * so the new instance can restore them. finish then removes the old instance.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
        // getIntent returns the intent that started this instance, so extras put there earlier
        // stay unless a key below replaces them.
        Intent intent = activity.getIntent();
        intent.putExtra("fontpath",
                fontPath);
        intent.putExtra("lastAnimation",
                activity.currentAnimation);
        intent.putExtra("isfromAsset",
                activity.isFromAsset);
        intent.putExtra("isWatermarkremove", activity.watermarkRemoved);
        intent.putExtra("lastBgPath", activity.currentBgPath);
        intent.putExtra("lastcolor", activity.bgColor);
        // These extra keys must match the ones the activity reads when it restores its state, or
        // the values are lost in the relaunch.
        activity.startActivity(intent);
        activity.finish();

    }
}
