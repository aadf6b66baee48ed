/*
 * Dismiss listener built with the editor activity; attaching it gives a dialog a dismiss callback
 * whose body is empty.
 */
package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;

final class EditorFontDialogDismissListener implements DialogInterface.OnDismissListener {

    final LEditCustomActivity activity;

    /**
     * Dismissing this dialog leaves all activity state unchanged.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    EditorFontDialogDismissListener(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
