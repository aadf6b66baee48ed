/*
 * Cross-fades a placeholder out and a bitmap in over 300 ms. start records the start time and
 * invalidates. Each draw works out progress from elapsed uptime, draws the placeholder at falling
 * alpha, runs the transitions, then draws the bitmap at rising alpha, and invalidates again until
 * progress reaches 1. Without start, startTime stays 0 and the first draw already shows the bitmap
 * at full alpha.
 */
package com.image.target.fade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.image.placeholder.MatrixDrawable;
import com.image.target.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * Fades from a placeholder to a loaded image, drawn from its bitmap.
 */
public final class FadeDrawable extends MatrixDrawable {

    private static final long DURATION = 300;

    private final Drawable placeholder;
    private final Drawable drawable;
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<Transition> transitions = new ArrayList<>();
    private long startTime;

    public FadeDrawable(Context context, Drawable placeholder, Drawable drawable, Bitmap bitmap) {
        this.placeholder = placeholder;
        this.drawable = drawable;
        this.bitmap = bitmap;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public void addTransition(Transition transition) {
        transitions.add(transition);
    }

    public void start(Context context) {
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: 150 ms after start gives 0.5; from 300 ms on, the value stays at 1.
        float progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
        if (userMatrix != null) {
            canvas.setMatrix(userMatrix);
        }
        if (placeholder != null && progress < 1f) {
            placeholder.setBounds(getBounds());
            placeholder.setAlpha((int) (255 * (1f - progress)));
            placeholder.draw(canvas);
        }
        for (Transition transition : transitions) {
            transition.onDraw(canvas, progress);
        }
        paint.setAlpha((int) (255 * progress));
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
        // Copies the canvas's current matrix into the inherited matrix field once drawing is done.
        canvas.getMatrix(matrix);
        // Frames stop being requested once the fade completes, so a finished drawable redraws only
        // when something else asks for it.
        if (progress < 1f) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Prefers the wrapped drawable's size and falls back to the bitmap's when the drawable
        // reports 0 or less.
        return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
