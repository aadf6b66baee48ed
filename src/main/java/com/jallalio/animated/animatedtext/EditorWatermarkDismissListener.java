/*
 * A dismiss listener that keeps the editor passed to its constructor in activity, for a dialog
 * whose closing needs no follow-up.
 */
package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;

final class EditorWatermarkDismissListener implements DialogInterface.OnDismissListener {

    EditorWatermarkDismissListener(final LEditCustomActivity l) {

        super();
        activity = l;
    }

    /**
     * Dismissing this dialog has no effect on the activity.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
    }

    final LEditCustomActivity activity;
}
