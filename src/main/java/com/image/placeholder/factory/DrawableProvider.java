/*
 * Creates a drawable for a context on demand.
 */
package com.image.placeholder.factory;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface DrawableProvider {

    Drawable getDrawable(Context context);
}
