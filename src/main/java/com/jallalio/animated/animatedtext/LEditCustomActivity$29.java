package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;

final class LEditCustomActivity$29 implements DialogInterface.OnDismissListener {

    final LEditCustomActivity activity;

    /**
     * Dismissing this dialog leaves all activity state unchanged.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    LEditCustomActivity$29(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
