/*
 * A Robolectric shadow for MediaMetadataRetriever that decodes real video frames with jcodec.
 * setDataSource opens a FrameGrab over the descriptor's file channel and keeps it in grab, and
 * getFrameAtTime then seeks with it, so setDataSource must have run first. Each frame is converted
 * to RGB and packed pixel by pixel into an ARGB_8888 Bitmap of the picture's cropped size.
 */
package testing;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * What Android's MediaMetadataRetriever does for a video file and Robolectric's leaves out: it
 * decodes the frame at a time (with jcodec), as thumbnail loaders ask for it.
 */
@Implements(MediaMetadataRetriever.class)
public class FrameRetriever {
    private FrameGrab grab;

    @Implementation
    public void setDataSource(FileDescriptor fd, long offset, long length) throws Exception {
        // offset and length are not used; the grab reads the file channel behind fd.
        grab = FrameGrab.createFrameGrab(new FileChannelWrapper(new FileInputStream(fd).getChannel()));
    }

    @Implementation
    public Bitmap getFrameAtTime(long timeUs, int option) throws Exception {
        // timeUs is in microseconds: negatives clamp to 0, and 2_500_000 becomes 2.5 s. option is
        // not used.
        Picture frame = grab.seekToSecondPrecise(Math.max(0, timeUs) / 1e6).getNativeFrame();
        Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
        int w = frame.getCroppedWidth(), h = frame.getCroppedHeight();
        byte[] data = rgb.getPlaneData(0);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Plane 0 holds three bytes per pixel in rows of the full width, so a row starts at
            // 3*y*width even when the cropped width is smaller.
            for (int x = 0, i = 3 * y * rgb.getWidth(); x < w; x++, i += 3) {
                // The samples are stored shifted down by 128, so adding 128 gives 0 to 255: a
                // stored -128 becomes 0 and 127 becomes 255.
                pixels[y * w + x] = 0xff000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
