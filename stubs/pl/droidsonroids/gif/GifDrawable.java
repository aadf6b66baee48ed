package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for android-gif-drawable's GifDrawable, whose native decoder cannot load in the JVM
 * host: Glide's gifdecoder decodes the GIF, and the drawable shows its frames in turn, each for
 * its delay, in a loop. A frame is due by the clock and shown at the next draw; the drawable asks
 * its view to draw again when the next one is due.
 */
public class GifDrawable extends BitmapDrawable {

    private final StandardGifDecoder decoder;
    private long nextFrameAt;
    /** The next frame is due: the view draws again. */
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public GifDrawable(File file) throws IOException {
        this(read(file));
    }

    private GifDrawable(StandardGifDecoder decoder) {
        super(Resources.getSystem(), Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_8888));
        this.decoder = decoder;
        showNextFrame();
    }

    private static StandardGifDecoder read(File file) throws IOException {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        if (decoder.read(Files.readAllBytes(file.toPath())) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("Not a GIF: " + file);
        }
        return decoder;
    }

    /** Copies the decoder's next frame (after the last, the first) into the drawable's bitmap. */
    private void showNextFrame() {
        // The frames loop with no end, unlike the library's GifDrawable, which stops after the
        // loop count stored in the GIF.
        decoder.advance();
        Bitmap frame = decoder.getNextFrame();
        if (frame != null) {
            int[] pixels = new int[frame.getWidth() * frame.getHeight()];
            frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
            getBitmap().setPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (nextFrameAt == 0) {
            nextFrameAt = now + decoder.getNextDelay();
        } else if (now >= nextFrameAt) {
            showNextFrame();
            nextFrameAt = now + decoder.getNextDelay();
        }
        super.draw(canvas);
        unscheduleSelf(redraw);
        scheduleSelf(redraw, nextFrameAt);
    }
}
