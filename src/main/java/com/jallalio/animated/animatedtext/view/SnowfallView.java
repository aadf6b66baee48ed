/*
 * restartFalling builds the flakes, which all share the view's Random. onDraw draws each flake,
 * advances it and then asks for the next frame, so the flakes keep moving for as long as the view
 * is drawn. Places are scaled by the current width and height at every draw.
 */
package com.jallalio.animated.animatedtext.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Snow over the views behind it: flakes drawn from one image (setFlax), each falling at its own
 * speed, one step a frame. It snows once it has a size; without an image each flake is a white dot.
 */
public class SnowfallView extends View {

    private static final int FLAKE_COUNT = 40;
    /**
     * Null until the first size change or restartFalling; onDraw draws nothing while it is null.
     */
    public Snowflake[] snowflakes;
    private Bitmap flax;
    private final Random random = new Random();
    /**
     * Smooths the flake image when it is scaled to each flake's square.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused for every flake, so drawing allocates nothing.
     */
    private final RectF bounds = new RectF();

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** The image each flake is drawn from; null draws white dots. */
    public void setFlax(Bitmap flax) {
        // Seen at the next frame; no redraw is requested here.
        this.flax = flax;
    }

    /** Scatters a new set of flakes over the view and sets them falling. */
    public void restartFalling() {
        // Replaces every flake, frozen ones included.
        snowflakes = new Snowflake[FLAKE_COUNT];
        for (int i = 0; i < FLAKE_COUNT; i++) {
            snowflakes[i] = new Snowflake(random);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size scatters flakes. Later sizes keep them, because their places are
        // fractions.
        if (snowflakes == null) {
            restartFalling();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (snowflakes == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (Snowflake flake : snowflakes) {
            // At 1080×1920, a flake at x 0.5 and y 0.25 with size 0.03 is a 32.4-pixel square at
            // (540, 480). The side comes from the width alone, so flakes stay square.
            float left = flake.x * width;
            float top = flake.y * height;
            float side = flake.size * width;
            bounds.set(left, top, left + side, top + side);
            if (flax != null) {
                canvas.drawBitmap(flax, null, bounds, paint);
            } else {
                canvas.drawOval(bounds, paint);
            }
            // Moved after drawing, so each frame shows where the flake was before this step.
            flake.fall();
        }
        // Asks for the next frame, which keeps the snow falling.
        postInvalidateOnAnimation();
    }
}
