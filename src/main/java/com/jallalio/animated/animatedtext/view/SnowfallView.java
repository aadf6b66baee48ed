package com.jallalio.animated.animatedtext.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Snow over the views behind it: flakes drawn from one image (setFlax), each falling at its own
 * speed, one step a frame. It draws nothing until it has an image and flakes (restartFalling).
 */
public class SnowfallView extends View {

    private static final int FLAKE_COUNT = 40;
    public Snowflake[] snowflakes;
    private Bitmap flax;
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF bounds = new RectF();

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The image each flake is drawn from; null draws none. */
    public void setFlax(Bitmap flax) {
        this.flax = flax;
    }

    /** Scatters a new set of flakes over the view and sets them falling. */
    public void restartFalling() {
        snowflakes = new Snowflake[FLAKE_COUNT];
        for (int i = 0; i < FLAKE_COUNT; i++) {
            snowflakes[i] = new Snowflake(random);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flax == null || snowflakes == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (Snowflake flake : snowflakes) {
            float left = flake.x * width;
            float top = flake.y * height;
            float side = flake.size * width;
            bounds.set(left, top, left + side, top + side);
            canvas.drawBitmap(flax, null, bounds, paint);
            flake.fall();
        }
        postInvalidateOnAnimation();
    }
}
