/*
 * Draws a loading spinner: a stroked arc centred on the canvas that turns a little on each frame
 * while its sweep shrinks and grows. Each draw advances the animation and calls invalidateSelf to
 * request the next frame. The arc radius is recomputed only when the canvas size changes. After
 * drawing, the canvas matrix is copied into the inherited matrix, and a user matrix set from
 * outside replaces the canvas transform before drawing.
 */
package com.image.placeholder;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lantemex.R;

/**
 * A simple {@link Drawable} that draws a rotating arc around its center.
 * <p/>
 * The color, the size and the stroke width come from the resources.
 */
public final class ArcLoadingDrawable extends BaseArcDrawable {

    /**
     * Minimum (index 0) and maximum (index 1) arc radius in pixels, read from dimension resources.
     */
    protected int[] arcSizes;

    protected Paint paint = new Paint();
    /**
     * Both values are in degrees; rotation is kept within [0, 360), and sweepAngle starts at 270
     * and then swings between its limits in draw.
     */
    protected float rotation = 0, sweepAngle = 270f;
    protected RectF arcBounds = new RectF();
    /**
     * Recreates this drawable with fresh animation values through newDrawable.
     */
    protected LoadingState state;

    /**
     * True while the sweep is shrinking; draw flips it at each sweep limit.
     */
    protected boolean growing = true;

    /**
     * Create a new stub drawable with the default attributes.
     *
     * @param resources the resources
     */
    public ArcLoadingDrawable(Resources resources) {
        this(resources, resources.getColor(R.color.ail__default_stub_loading_tint));
    }

    private ArcLoadingDrawable(Resources resources, int color) {
        state = new LoadingState(resources);

        arcSizes = new int[]{
                (int) resources.getDimension(R.dimen.ail__default_stub_loading_arc_min_size),
                (int) resources.getDimension(R.dimen.ail__default_stub_loading_arc_max_size)};

        // Sets default square bounds from a resource dimension, but draw sizes the arc from the
        // canvas and not from these bounds.
        setBounds(0, 0,
                (int) resources.getDimension(R.dimen.ail__default_stub_loading_bounds),
                (int) resources.getDimension(R.dimen.ail__default_stub_loading_bounds));

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(resources.getDimension(R.dimen.ail__default_stub_loading_stroke_width));
    }

    /**
     * The canvas size the arc bounds were last computed for; -1 forces the computation on the
     * first draw.
     */
    private int[] lastSize = new int[]{-1, -1};

    @Override
    public void draw(Canvas canvas) {
        if (lastSize[0] != canvas.getWidth() || lastSize[1] != canvas.getHeight()) {
            // Half of the smaller of width/8 and height/5 (integer division), clamped to [min,
            // max]; for example, an 800x500 canvas gives min(100, 100) / 2 = 50 before clamping.
            int radius = Math.max(
                    Math.min(
                            Math.min(canvas.getWidth() / 8, canvas.getHeight() / 5) / 2,
                            arcSizes[1]),
                    arcSizes[0]);

            int[] center = new int[]{canvas.getWidth() / 2, canvas.getHeight() / 2};
            arcBounds.left = center[0] - radius;
            arcBounds.right = center[0] + radius;
            arcBounds.top = center[1] - radius;
            arcBounds.bottom = center[1] + radius;

            lastSize = new int[]{canvas.getWidth(), canvas.getHeight()};
        }

        if (userMatrix != null) {
            canvas.setMatrix(userMatrix);
        }

        // Saving and restoring the canvas keeps the rotation out of the matrix captured below.
        canvas.save();

        canvas.rotate(rotation, canvas.getWidth() / 2, canvas.getHeight() / 2);

        canvas.drawArc(arcBounds, 0f, sweepAngle, false, paint);

        canvas.restore();

        canvas.getMatrix(matrix);

        rotation = ((rotation + 2.85f) % 360f);

        // Starting at 270 and stepping by 7.25, the sweep shrinks to 1.75 after 37 frames, then
        // grows to 364.25 after 50 more frames, and then shrinks again.
        if (growing) {
            sweepAngle -= 7.25f;
            if (sweepAngle <= 5) {
                growing = false;
            }
        } else {
            sweepAngle += 7.25f;
            if (360 <= sweepAngle) {
                growing = true;
            }
        }

        invalidateSelf();
    }

    @Override
    public ConstantState getConstantState() {
        // Stores the current changing configurations so the shared state can report them.
        state.changingConfigurations = super.getChangingConfigurations();
        return state;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    /**
     * newDrawable returns a new instance built from the stored or the given resources, so rotation
     * and sweep start over.
     */
    final static class LoadingState extends ConstantState {
        private int changingConfigurations;
        private Resources resources;

        public LoadingState(Resources resources) {
            super();
            this.resources = resources;
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }

        @Override
        public Drawable newDrawable() {
            return new ArcLoadingDrawable(resources);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new ArcLoadingDrawable(res);
        }
    }
}
