package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;

final class LEditCustomActivity$46 implements DialogInterface.OnDismissListener {

    final LEditCustomActivity activity;

    /**
     * Dismissing this dialog leaves all activity state unchanged.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    LEditCustomActivity$46(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
