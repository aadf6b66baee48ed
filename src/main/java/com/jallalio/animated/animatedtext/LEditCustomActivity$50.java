package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;

final class LEditCustomActivity$50 implements DialogInterface.OnDismissListener {

    LEditCustomActivity$50(final LEditCustomActivity l) {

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
