/*
 * Creates a new arc loading spinner on each call, so every caller gets its own animation state.
 */
package com.image.placeholder.factory;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.image.placeholder.ArcLoadingDrawable;

public class LoadingDrawableProvider implements DrawableProvider {

    @Override
    public final Drawable getDrawable(Context context) {
        return new ArcLoadingDrawable(context.getResources());
    }
}
