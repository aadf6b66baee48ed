/*
 * An AppCompatTextView with no behaviour of its own; it has only the XML constructor, so it is
 * built by inflation, not from a context alone.
 */
package com.jallalio.animated.animatedtext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the app's titles and empty-list messages, as layouts name it.
 */
public class LCustomTextViewMainTitle extends AppCompatTextView {

    public LCustomTextViewMainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
