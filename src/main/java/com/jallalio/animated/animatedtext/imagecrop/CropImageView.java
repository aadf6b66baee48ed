/*
 * Keeps three linked states: matrix maps bitmap pixels to view pixels, imageRect is where the
 * bitmap lands on screen, and crop is the user's rectangle in view coordinates, kept inside
 * imageRect. fitImage sets all three whenever the bitmap or the view size changes. onTouchEvent
 * edits crop, onDraw paints from all three, and getCroppedBitmap inverts matrix to turn crop back
 * into bitmap pixels.
 */
package com.jallalio.animated.animatedtext.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop rectangle over it. Dragging a corner resizes the
 * rectangle, dragging inside it moves it; it always stays on the image.
 */
public class CropImageView extends View {

    /**
     * Marks a whole-rectangle drag, distinct from the corner indices 0 to 3 and from -1, which
     * means no drag.
     */
    private static final int MOVE = 4;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF crop = new RectF();
    private final Paint shade = new Paint();
    private final Paint frame = new Paint();
    /**
     * 24 dp in pixels, so 48 at density 2; a touch this close to a corner grabs it, and twice this
     * is the smallest crop side.
     */
    private final float touchRadius;
    /** The corner dragged (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), MOVE or -1. */
    private int dragged = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
        shade.setColor(0xAA000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitImage(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Any resize refits the image and resets the crop, losing the user's rectangle.
        fitImage(w, h);
    }

    /** Fits the image in the view and starts the crop at its middle, an eighth in from each side. */
    private void fitImage(int width, int height) {
        if (bitmap == null || width == 0 || height == 0) {
            return;
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // CENTER keeps the aspect ratio: a 2000x1000 bitmap in a 1000x1000 view scales by 0.5 and
        // lands at (0, 250, 1000, 750).
        matrix.setRectToRect(bounds, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        matrix.mapRect(imageRect, bounds);
        crop.set(imageRect);
        // Continuing the example, the crop starts at (125, 312.5, 875, 687.5).
        crop.inset(imageRect.width() / 8, imageRect.height() / 8);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        // The four shade bands, above, below, left and right of the crop, never overlap, so the
        // dimming is even.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, crop.top, shade);
        canvas.drawRect(imageRect.left, crop.bottom, imageRect.right, imageRect.bottom, shade);
        canvas.drawRect(imageRect.left, crop.top, crop.left, crop.bottom, shade);
        canvas.drawRect(crop.right, crop.top, imageRect.right, crop.bottom, shade);
        canvas.drawRect(crop, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch inside the crop starts a move; the corner test below overrides it, and
                // where corners overlap the higher index wins.
                dragged = crop.contains(x, y) ? MOVE : -1;
                float[] corners = {crop.left, crop.top, crop.right, crop.top, crop.right, crop.bottom, crop.left, crop.bottom};
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= touchRadius) {
                        dragged = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // At density 2 the crop can't shrink below 96 px on a side.
                float min = 2 * touchRadius;
                if (dragged == MOVE) {
                    // Each delta is clamped to the room left on that side: with crop.left 110 and
                    // imageRect.left 100, a drag of -30 moves only -10.
                    crop.offset(clamp(x - lastX, imageRect.left - crop.left, imageRect.right - crop.right),
                            clamp(y - lastY, imageRect.top - crop.top, imageRect.bottom - crop.bottom));
                } else if (dragged >= 0) {
                    // Corners 0 and 3 move the left edge and 1 and 2 the right; below, 0 and 1
                    // move the top and 2 and 3 the bottom.
                    if (dragged == 0 || dragged == 3) {
                        crop.left = clamp(x, imageRect.left, crop.right - min);
                    } else {
                        crop.right = clamp(x, crop.left + min, imageRect.right);
                    }
                    if (dragged < 2) {
                        crop.top = clamp(y, imageRect.top, crop.bottom - min);
                    } else {
                        crop.bottom = clamp(y, crop.top + min, imageRect.bottom);
                    }
                }
                invalidate();
                break;
            default:
                dragged = -1;
        }
        // Stored on every event, including the down, so the first move's delta starts at the touch
        // point.
        lastX = x;
        lastY = y;
        // Without a bitmap the down isn't consumed, so the rest of the gesture doesn't arrive.
        return bitmap != null;
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    /** The part of the bitmap under the crop rectangle, at the bitmap's own resolution. */
    public Bitmap getCroppedBitmap() {
        // Call only after setBitmap and a layout, when matrix holds the fit.
        Matrix toBitmap = new Matrix();
        matrix.invert(toBitmap);
        RectF area = new RectF();
        toBitmap.mapRect(area, crop);
        // Rounding can step past the bitmap's edges, so each side is clamped; in the example above
        // the crop maps to (250, 125, 1750, 875), a 1500x750 bitmap.
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int right = Math.min(bitmap.getWidth(), Math.round(area.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(area.bottom));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }
}
