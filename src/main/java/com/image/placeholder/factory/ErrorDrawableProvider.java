/*
 * Supplies the error stub drawable, loaded through ContextCompat and resolved against the given
 * context.
 */
package com.image.placeholder.factory;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lantemex.R;

public class ErrorDrawableProvider implements DrawableProvider {

    @Override
    public final Drawable getDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ail__image_loader_stub_error);
    }
}
