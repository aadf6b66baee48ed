/*
 * Runs the same frame loop as ImageFrameTask but without background images. Each run sets the
 * Lottie frame, captures the container and reposts itself on the Handler until the max frame. At
 * that point it finishes rendering, restores the container width and reports the file.
 */
package com.jallalio.animated.animatedtext.support;

import android.os.Handler;
import android.util.Log;

import java.io.File;

public final class PlainFrameTask implements Runnable {
    final LottieMovieRenderer renderer;
    final Handler handler;
    final File file;
    int frameIndex;

    public PlainFrameTask(LottieMovieRenderer renderer, Handler handler, File file) {
        this.renderer = renderer;
        this.handler = handler;
        this.file = file;
        frameIndex = 0;
    }

    @Override
    public final void run() {
        renderer.setRendering(false);
        renderer.animationView.setFrame(frameIndex);
        renderer.setContainerWidth(LottieMovieRenderer.captureFrame(renderer.container));
        Log.d("Maxframe_render", "" + renderer.animationView.getMaxFrame());
        // The old index is compared before it is incremented, so with a max frame of 60, frames 0
        // through 60 are captured, 61 in all.
        if (frameIndex++ >= renderer.animationView.getMaxFrame()) {
            renderer.setRendering(true);
            renderer.finishRendering();
            renderer.setContainerWidth(-1);
            if (renderer.progressListener != null) {
                renderer.progressListener.onComplete(file);
            }
            new StringBuilder().append("Video path: ").append(file.getAbsolutePath());
            return;
        }
        handler.postDelayed(this, 0);
        // Progress uses the already-incremented index and the max frame cast to int, which drops
        // any fraction.
        float renderProgress = LottieMovieRenderer.computeProgress(frameIndex, (int) renderer.animationView.getMaxFrame());
        if (renderer.progressListener != null) {
            renderer.progressListener.onProgress(renderProgress);
        }
    }
}
