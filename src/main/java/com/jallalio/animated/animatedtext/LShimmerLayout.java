/*
 * A ShimmerLayout with no behaviour of its own; it has only the XML constructor, so layouts
 * inflate it.
 */
package com.jallalio.animated.animatedtext;

import android.content.Context;
import android.util.AttributeSet;

import io.supercharge.shimmerlayout.ShimmerLayout;

/**
 * The app's shimmering frame, as layouts name it.
 */
public class LShimmerLayout extends ShimmerLayout {

    public LShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
