/*
 * Text watcher that pushes editText1's full contents into the Lottie text delegate under the text1
 * key after each edit; the before and on callbacks are empty.
 */
package com.jallalio.animated.animatedtext;

import android.text.Editable;
import android.text.TextWatcher;

final class EditorText1Watcher implements TextWatcher {

    final LEditCustomActivity activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Sends the whole current content of editText1 after every edit, including an empty field
        // when everything is deleted.
        activity.textDelegate.setText(activity.text1, activity.editText1.getText().toString());

    }

    /**
     * textDelegate is read on each edit, so it must be non-null before the first keystroke.
     */
    EditorText1Watcher(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
