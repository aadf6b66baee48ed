/*
 * Dialog click handler that closes the dialog and clears the dayofmonth pref through the
 * activity's shared preferences editor.
 */
package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;

final class EditorRewardDayResetListener implements DialogInterface.OnClickListener {

    EditorRewardDayResetListener(final LEditCustomActivity l) {

        super();
        activity = l;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
        // Resets the stored day of month to 0; commit writes synchronously before returning.
        activity.prefsEditor.putInt("dayofmonth", 0);
        activity.prefsEditor.commit();
    }

    /**
     * The activity owns prefsEditor; this listener writes through that editor rather than creating
     * its own.
     */
    final LEditCustomActivity activity;
}
