/*
 * Puts a loaded drawable on the request's view, as its image or its background, and posts each
 * change to the view's thread. With no transitions attached, the drawable is set directly.
 * Otherwise the drawable is also rendered into a bitmap and wrapped in a FadeDrawable, together
 * with an optional placeholder taken from what the view shows now. Every transition is added, and
 * the fade is started just before it is set.
 */
package com.image.target;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.image.placeholder.MatrixDrawable;
import com.image.target.fade.FadeDrawable;
import com.image.target.transition.Transition;
import com.lantemex.ImageRequest;
import com.lantemex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets loaded drawables on the view of an {@link ImageRequest}.
 */
public final class DrawableTarget {

    /**
     * Holds at most one transition per class; when it is empty, setDrawable skips the fade
     * entirely.
     */
    protected Map<Class, Transition> attachments = new HashMap<>();

    protected ImageRequest provider;

    public DrawableTarget(ImageRequest provider) {
        this.provider = provider;
    }

    /**
     * Sets the provided drawable to the target. When {@link Transition}s are attached, the drawable
     * is wrapped in a {@link FadeDrawable} that carries all of them.
     * <p/>
     * If the request targets the background, it will call {@link View#setBackground(Drawable)},
     * otherwise it will call {@link ImageView#setImageDrawable(Drawable)}.
     *
     * @param drawable the loaded drawable
     */
    public final void setDrawable(final Drawable drawable) {
        if (attachments.size() <= 0) {
            provider.getView().post(new Runnable() {
                @Override
                public void run() {
                    if (provider.isBackgroundTarget()) {
                        setBackgroundCompat(drawable);
                    } else {
                        // The cast is not checked, so a request that does not target the
                        // background must use an ImageView.
                        ImageView view = (ImageView) provider.getView();
                        view.setImageDrawable(drawable);
                    }
                }
            });
            return;
        }

        Bitmap bitmap = null;
        View view = provider.getView();

        // A BitmapDrawable's bitmap is reused. Any other drawable is drawn into a new ARGB_8888
        // bitmap sized, in this order, from its intrinsic size, then positive layout params, then
        // its bounds, and 1x1 as the last case.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            } else if (view != null && view.getLayoutParams() != null && view.getLayoutParams().width > 0 && view.getLayoutParams().height > 0) {
                bitmap = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            } else if (drawable.getBounds().right - drawable.getBounds().left <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getBounds().right - drawable.getBounds().left, drawable.getBounds().bottom - drawable.getBounds().top, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            // The drawable keeps these new bounds after the render.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        Drawable placeholderDrawable = null;
        // The fade starts from what the view shows now; when the view shows nothing, the default
        // placeholder is used.
        if (provider.isCrossFade()) {
            Drawable currentDrawable;
            if (provider.isBackgroundTarget()) {
                currentDrawable = provider.getView().getBackground();
            } else {
                currentDrawable = ((ImageView) provider.getView()).getDrawable();
            }
            placeholderDrawable = currentDrawable;
            if (placeholderDrawable == null) {
                placeholderDrawable = ContextCompat.getDrawable(provider.getContext(), R.drawable.ail__default_image_placeholder);
            } else if (placeholderDrawable instanceof FadeDrawable) {
                FadeDrawable currentFadeDrawable = (FadeDrawable) currentDrawable;
                if (currentFadeDrawable.getPlaceholder() instanceof MatrixDrawable) {
                    placeholderDrawable = currentFadeDrawable.getPlaceholder();
                }
            }
        }

        final FadeDrawable fadeDrawable = new FadeDrawable(provider.getContext(), placeholderDrawable, drawable, bitmap);
        // Sets the placeholder's captured matrix as its user matrix, so its next draw starts from
        // the transform recorded in its last draw.
        if (placeholderDrawable != null) {
            if (!provider.isBackgroundTarget() && placeholderDrawable instanceof FadeDrawable) {
                FadeDrawable placeholderFadeDrawable = (FadeDrawable) placeholderDrawable;
                placeholderFadeDrawable.setUserMatrix(placeholderFadeDrawable.getMatrix());
            } else if (placeholderDrawable instanceof MatrixDrawable) {
                MatrixDrawable matrixDrawable = (MatrixDrawable) placeholderDrawable;
                matrixDrawable.setUserMatrix(matrixDrawable.getMatrix());
            }
        }

        // Transitions come from a HashMap, so they are added in no fixed order.
        for (Transition attachment : this.attachments.values()) {
            fadeDrawable.addTransition(attachment);
        }

        provider.getView().post(new Runnable() {
            @Override
            public void run() {
                // The fade is started inside the posted runnable, right before it is set on the
                // view.
                fadeDrawable.start(provider.getContext());
                if (provider.isBackgroundTarget()) {
                    setBackgroundCompat(fadeDrawable);
                } else {
                    ImageView view = (ImageView) provider.getView();
                    view.setImageDrawable(fadeDrawable);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    protected final void setBackgroundCompat(Drawable fadeDrawable) {
        // setBackground is only reached from API 16 up; the method's SuppressLint silences the
        // new-API warning for that call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            View view = provider.getView();
            view.setBackgroundDrawable(fadeDrawable);
        } else {
            View view = provider.getView();
            view.setBackground(fadeDrawable);
        }

    }

}
