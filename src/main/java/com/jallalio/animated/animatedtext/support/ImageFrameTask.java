/*
 * Renders one frame per run on a Handler. If a saved background image exists for the current
 * index, it is shown. The task then sets the Lottie frame, captures the container and reposts
 * itself. After the last frame it hides the image, deletes the temp folder and reports completion
 * with the output file.
 */
package com.jallalio.animated.animatedtext.support;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import java.io.File;

final class ImageFrameTask implements Runnable {
    final LottieMovieRenderer renderer;
    final String dir;
    final Handler handler;
    final File file;
    int frameIndex;

    ImageFrameTask(LottieMovieRenderer renderer, String dir, Handler handler, File file) {
        this.renderer = renderer;
        this.dir = dir;
        this.handler = handler;
        this.file = file;
        frameIndex = 0;
    }

    @Override
    public final void run() {
        renderer.setRendering(false);
        // Background frames are read as temp_img0.jpg, temp_img1.jpg and so on from dir. If a file
        // is missing, the previous bitmap stays shown.
        File imgFile = new File(dir + "/temp_img" + frameIndex + ".jpg");
        if (imgFile.isFile())
            renderer.imageView.setImageBitmap(BitmapFactory.decodeFile(dir + "/temp_img" + frameIndex + ".jpg"));

        renderer.animationView.setFrame(frameIndex);
        renderer.setContainerWidth(LottieMovieRenderer.captureFrame(renderer.container));
        // The comparison uses the index before it is incremented, so with a max frame of 90,
        // frames 0 through 90 are all drawn before finishing.
        if (frameIndex++ >= renderer.animationView.getMaxFrame()) {
            renderer.imageView.setVisibility(View.INVISIBLE);
            LottieMovieRenderer.deleteDirectory(new File(dir));
            renderer.setRendering(true);
            renderer.finishRendering();
            renderer.setContainerWidth(-1);
            if (renderer.progressListener != null) {
                renderer.progressListener.onComplete(file);
            }
            new StringBuilder().append("Video path: ").append(file.getAbsolutePath());
            return;
        }
        renderer.currentFrame = frameIndex;
        // Reposting this same instance keeps frameIndex from run to run. With zero delay, the next
        // frame still runs only after the progress callback below, since both are on the Handler's
        // thread.
        handler.postDelayed(this, 0);
        float renderProgress = LottieMovieRenderer.computeProgress(frameIndex, (int) renderer.animationView.getMaxFrame());
        if (renderer.progressListener != null) {
            renderer.progressListener.onProgress(renderProgress);
        }
    }
}
