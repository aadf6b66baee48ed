/*
 * Mirrors editText2 into text2 through the editor's textDelegate. Only afterTextChanged acts, and
 * it reads the field itself rather than the Editable it is handed, so each keystroke rewrites
 * text2 with the whole field.
 */
package com.jallalio.animated.animatedtext;

import android.text.Editable;
import android.text.TextWatcher;

final class EditorText2Watcher implements TextWatcher {

    /**
     * The editor that owns editText2, text2 and textDelegate.
     */
    final LEditCustomActivity activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Sends the whole current content of editText2 after every edit, including an empty field
        // when everything is deleted.
        activity.textDelegate.setText(activity.text2, activity.editText2.getText().toString());

    }

    EditorText2Watcher(LEditCustomActivity l) {
        super();
        activity = l;
    }
}
