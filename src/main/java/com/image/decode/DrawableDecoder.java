package com.image.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.image.transform.Transformation;
import com.lantemex.BitmapSaver;
import com.lantemex.BitmapUtils;
import com.lantemex.ImageRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Base class for providing a Drawable object.
 */
public abstract class DrawableDecoder {

    /**
     * Decompress a image in a downscaled {@link Drawable}.
     *
     * @return the decoded {@link Drawable}
     */
    public abstract Drawable decode(ImageRequest provider, List<Transformation<Bitmap>> transformations) throws IOException;

    /**
     * Apply all the transformations (if exist) to the given image and cache the new version .
     *
     * @param context         Context of usage, needed to get the resources
     * @param baseResult      the source image
     * @param target          the target file
     * @param transformations optional list of transformations
     * @return the transformed bitmap or the source image if no transformations exist
     */
    protected static Drawable cacheAndWrap(Context context, Bitmap baseResult, File target, List<Transformation<Bitmap>> transformations) {
        // bitmapResult is null when baseResult was null or a transformation threw, and the
        // drawable then wraps a null bitmap.
        Bitmap bitmapResult = applyTransformations(context, baseResult, transformations);

        // if any transformation happened, cache the transformed bitmap
        if (bitmapResult != null && transformations.size() > 0) {
            try {
                boolean storageWriteable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (storageWriteable || target.exists() || target.getParentFile().mkdirs() || target.createNewFile()) {
                    Runnable bitmapSaver = new BitmapSaver(context, target, bitmapResult);
                    // Saving runs on its own thread so the drawable is returned without waiting
                    // for the write.
                    new Thread(bitmapSaver).start();
                }
            } catch (Exception e) {
                // Caching errors are printed and swallowed; the drawable is still returned.
                e.printStackTrace();
            }
        }

        return new BitmapDrawable(context.getResources(), bitmapResult);
    }

    /**
     * Apply all the transformations (if exist) to the given image.
     *
     * @param context         Context of usage, needed to get the resources
     * @param baseResult      the source image
     * @param transformations optional list of transformations
     * @return the transformed bitmap, or null if a transformation failed
     */
    private static Bitmap applyTransformations(Context context, Bitmap baseResult, List<Transformation<Bitmap>> transformations) {
        // An empty list or a null source returns baseResult unchanged.
        Bitmap bitmapResult = baseResult;
        if (transformations.size() > 0 && bitmapResult != null) {
            try {
                // Each transformation supplies its bitmap through get(); only the last one's
                // result is kept.
                for (Transformation<Bitmap> transformation : transformations) {
                    bitmapResult = transformation.get();
                }
            } catch (Throwable throwable) {
                BitmapUtils.logException(context, throwable);
                bitmapResult = null;
            }
        }

        return bitmapResult;
    }

}
