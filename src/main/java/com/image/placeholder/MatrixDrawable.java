package com.image.placeholder;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * Base class for drawables that carry a transformation matrix.
 */
public abstract class MatrixDrawable extends Drawable {

    /**
     * matrix holds the canvas matrix from the last draw; userMatrix, when set, is applied before
     * drawing.
     */
    protected Matrix userMatrix, matrix = new Matrix();

    public final Matrix getMatrix() {
        return matrix;
    }

    public final void setUserMatrix(Matrix matrix) {
        this.userMatrix = matrix;
    }

}
