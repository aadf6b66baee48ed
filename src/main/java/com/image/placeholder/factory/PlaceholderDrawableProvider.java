/*
 * Supplies the default image placeholder through ContextCompat, the same drawable that
 * DrawableTarget falls back to when it cross-fades from nothing.
 */
package com.image.placeholder.factory;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lantemex.R;

public final class PlaceholderDrawableProvider implements DrawableProvider {

    @Override
    public Drawable getDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ail__default_image_placeholder);
    }
}
