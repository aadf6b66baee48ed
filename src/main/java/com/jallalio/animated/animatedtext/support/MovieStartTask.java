/*
 * Starts a render with background frames. It widens the container, shows the image view and names
 * the output file. It then hands the frame loop to an ImageFrameTask posted on a new Handler bound
 * to the current thread.
 */
package com.jallalio.animated.animatedtext.support;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.io.File;

public final class MovieStartTask implements Runnable {
    final LottieMovieRenderer renderer;
    final File dir;
    final String fileName;

    public MovieStartTask(LottieMovieRenderer renderer, File dir, String fileName) {
        this.renderer = renderer;
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        try {
            // Uses the second size entry, so the 720 setting gives 1280.
            renderer.setContainerWidth(renderer.videoSize[1]);
            renderer.imageView.setVisibility(View.VISIBLE);
            final File file = new File(dir, fileName);
            Log.i("LRenderer", "generateMovieWithVideoBackground: " + file.getAbsolutePath());
            renderer.setOutputFile(file);
            // This local string shadows the dir field and names the temp folder that the frame
            // task reads and then deletes.
            final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_Pixel_flow";
            final Handler handler = new Handler();
            handler.post(new ImageFrameTask(renderer, dir, handler, file));
            Log.i("LRenderer", "Movie generation complete");
        } catch (Exception e) {
            renderer.showDialog("Rendering error", "Movie generation FAILED\nTry another phone that has newer version of android");
            Log.e("LRenderer", "Movie generation FAILED", e);
        }
    }
}
