package com.image.placeholder;

/**
 * Base class for every {@link android.graphics.drawable.Drawable} with arcs.
 */
public abstract class BaseArcDrawable extends MatrixDrawable {
}
