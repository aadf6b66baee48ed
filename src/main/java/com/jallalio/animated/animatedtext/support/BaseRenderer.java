/*
 * Turns view drawings into H.264 frames and background video frames into JPEG files, converting
 * between Android's packed ARGB ints and jcodec's interleaved RGB bytes in both directions. A
 * render first needs setOutputFile or renderToFile. Each frame step then needs setRendering(false)
 * followed by captureFrame, and finishRendering comes last. setVideoSize must come before any
 * capture, since captureFrame reads its size from it. All of this state is static, so every
 * subclass instance writes into the one open encoder.
 */
package com.jallalio.animated.animatedtext.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an H.264 MP4 of what a view shows: a file is opened, the view is captured once per frame
 * step and the file is finished. The size and the open file belong to the class, so one render
 * runs at a time.
 */
public abstract class BaseRenderer {

    public interface ProgressListener {
        void onProgress(float progress);

        void onComplete(File videoFile);
    }

    public ProgressListener progressListener;

    /** Short side at index 0, long side at index 1: the video is the long side wide. */
    static int[] videoSize;
    /**
     * Opened by setOutputFile and set to null by finishRendering; captureFrame and finishRendering
     * both need it to be open first.
     */
    static SequenceEncoder encoder;
    /** True once the current frame step has been captured. */
    static boolean rendered;

    /** Frames per second of the video, one frame per captured step. */
    abstract int frameRate();

    public static void setVideoSize(int[] size) {
        videoSize = size;
    }

    /**
     * Writes each frame of the background video at path as temp_img<N>.jpg into the temp folder
     * that ImageFrameTask reads.
     */
    public static void setVideoPath(Context context, String path) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp_Pixel_flow");
        dir.mkdirs();
        try {
            FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(new File(path)));
            Picture picture;
            // n counts decoded frames from 0, so the first file is temp_img0.jpg; the loop ends
            // when getNativeFrame returns null.
            for (int n = 0; (picture = grab.getNativeFrame()) != null; n++) {
                // Sized to the full decoded buffer, which can be larger than the visible picture.
                Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
                ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
                int w = picture.getCroppedWidth(), h = picture.getCroppedHeight();
                byte[] data = rgb.getPlaneData(0);
                int[] pixels = new int[w * h];
                for (int y = 0; y < h; y++) {
                    // Each row starts at 3 × y × the buffer width, so padding past the cropped
                    // width is skipped; in a 1920-wide buffer, row 2 starts at byte 11520.
                    for (int x = 0, i = 3 * (y * rgb.getWidth()); x < w; x++, i += 3) {
                        // jcodec keeps each channel as a signed byte, so adding 128 restores
                        // 0–255: -128 becomes 0 and 127 becomes 255. Alpha is always opaque.
                        pixels[y * w + x] = 0xff000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
                // The stream is closed even when compression fails.
                try (OutputStream out = new FileOutputStream(new File(dir, "temp_img" + n + ".jpg"))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                // Frees the frame's pixels before the next frame is decoded.
                bitmap.recycle();
            }
        } catch (Exception e) {
            Log.e("LRenderer", "Reading the background video FAILED", e);
        }
    }

    /**
     * Captures the container for the current frame step, widened to the video's width and so of
     * the video's size, and returns the width the container keeps while rendering.
     */
    public static int captureFrame(View container) {
        // The long side becomes the width: a size of {720, 1280} gives a 1280×720 frame.
        int w = videoSize[1], h = videoSize[0];
        if (!rendered) {
            // Set before the capture, so further calls in the same step do nothing, even when
            // encoding fails.
            rendered = true;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The container draws at its own size. Anything beyond the bitmap is clipped, and any
            // area it leaves unpainted stays transparent, which encodes as black.
            container.draw(new Canvas(bitmap));
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            bitmap.recycle();
            Picture picture = Picture.create(w, h, ColorSpace.RGB);
            byte[] data = picture.getPlaneData(0);
            // Packs each ARGB int into three bytes and drops alpha; this reverses the conversion
            // in setVideoPath.
            for (int i = 0; i < pixels.length; i++) {
                // Shifts 0–255 into jcodec's signed range: a red of 255 is stored as 127, and 0 as
                // -128.
                data[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
                data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
                data[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
            }
            try {
                encoder.encodeNativeFrame(picture);
            } catch (IOException e) {
                // A failed frame is only logged, so the video ends up one frame short.
                Log.e("LRenderer", "Encoding a frame FAILED", e);
            }
        }
        // Returned whether or not a frame was captured.
        return w;
    }

    /** Percent of the render done after frame of maxFrame. */
    public static float computeProgress(int frame, int maxFrame) {
        // Frame 30 of 120 gives 25.0. A maxFrame of 0 gives Infinity, or NaN when frame is also 0,
        // since the division is done in float.
        return frame * 100f / maxFrame;
    }

    /**
     * Deletes children depth first, because File.delete removes a directory only once it is empty.
     * listFiles returns null for a plain file, so such a file is just deleted. Only the result for
     * dir itself is returned.
     */
    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        return dir.delete();
    }

    public void setOutputFile(File file) throws IOException {
        // frameRate() is fixed into the encoder here, so a changed rate takes effect only with the
        // next file.
        encoder = SequenceEncoder.createSequenceEncoder(file, frameRate());
    }

    public void renderToFile(File file) throws IOException {
        setOutputFile(file);
    }

    public void setRendering(boolean rendered) {
        // Passing false lets the next captureFrame record a frame; call it once per frame step.
        BaseRenderer.rendered = rendered;
    }

    /** Writes the end of the MP4, so the file plays. */
    public void finishRendering() {
        try {
            encoder.finish();
        } catch (IOException e) {
            Log.e("LRenderer", "Finishing the movie FAILED", e);
        }
        // Cleared, so a new file must be opened before the next render.
        encoder = null;
    }
}
