/*
 * Holds the views and output settings for turning a Lottie animation into a video. The container
 * is widened to the target size while frames are captured, and the image view carries optional
 * background frames. The frame tasks drive the per-frame loop by reading and writing these public
 * fields. The class also supplies the frame rate to its base class and can show a simple message
 * dialog.
 */
package com.jallalio.animated.animatedtext.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieMovieRenderer extends BaseRenderer {
    public LottieAnimationView animationDecor;
    public LottieAnimationView animationView;
    public int currentFrame;
    public FrameLayout container;
    public Context context;
    public ImageView imageView;
    public String outputPath;
    public int[] videoSize;


    /**
     * The size pairs are shared static arrays, and videoSize is assigned these same arrays rather
     * than copies.
     */
    private static int[] SIZE_540P = new int[] {
            540, 960
    };

    private static int[] SIZE_720P = new int[] {
            720, 1280
    };

    private static int[] SIZE_1080P = new int[] {
            1080, 1920
    };

    /**
     * @param context          android app Context
     * @param container        container resized for each rendered frame
     * @param imageView        view showing the background frames
     * @param lottieLayout     layout containing lottie animation
     * @param videoSize width of output video in pixels
     */
    public LottieMovieRenderer(Context context, FrameLayout container, ImageView imageView, LottieAnimationView lottieLayout, int videoSize) {
        this.context = context;
        this.container = container;
        this.imageView = imageView;
        this.animationDecor = null;
        this.animationView = lottieLayout;
        this.outputPath = null;
        // Only 540, 720 and 1080 map to a size pair, stored as width then height, so 720 gives 720
        // by 1280. Any other value leaves videoSize unset.
        if (videoSize == 540) {
            this.videoSize = SIZE_540P;
        } else if (videoSize == 720) {
            this.videoSize = SIZE_720P;
        } else if (videoSize == 1080) {
            this.videoSize = SIZE_1080P;
        }
    }

    public final void setContainerWidth(int containerWidth) {
        // The cast throws ClassCastException unless the container's layout params are
        // ConstraintLayout.LayoutParams. The -1 that the tasks pass is MATCH_PARENT.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) container.getLayoutParams();
        params.width = containerWidth;
        container.setLayoutParams(params);
    }

    @Override
    int frameRate() {
        // Rounds the composition's float rate, so 29.97 becomes 30. A composition must already be
        // loaded into the view before this is called.
        return Math.round(animationView.getComposition().getFrameRate());
    }

    public final void showDialog(final String title, final String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The single OK button only dismisses the dialog; no other action follows.
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
