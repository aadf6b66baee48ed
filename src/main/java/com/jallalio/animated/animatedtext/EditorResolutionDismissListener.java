/*
 * Dismiss listener built with the editor activity; attaching it gives a dialog a dismiss callback
 * whose body is empty.
 */
package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;

final class EditorResolutionDismissListener implements DialogInterface.OnDismissListener {

    final LEditCustomActivity activity;

    /**
     * Dismissing this dialog leaves all activity state unchanged.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    EditorResolutionDismissListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
