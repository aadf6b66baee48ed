/*
 * Decodes a local image file into a Drawable. A GIF becomes an animated GifDrawable read straight
 * from the path. Any other type is decoded at the request's minimum size, and the request's cache
 * file is preferred when it exists. When only the source exists, the decoded bitmap goes through
 * cacheAndWrap, which applies the transformations and saves the result to the cache file.
 */
package com.image.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.image.transform.Transformation;
import com.lantemex.BitmapUtils;
import com.lantemex.ImageRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Decodes a {@link Drawable} from a local file.
 */
public final class FileDecoder extends DrawableDecoder {

    @Override
    public Drawable decode(ImageRequest provider, List<Transformation<Bitmap>> transformations) throws IOException {
        File source = new File(provider.getPath());
        switch (provider.getImageType()) {
            case GIF:
                return new GifDrawable(source);

            default:
                File cachedSource = provider.getCacheFile();
                int minSize = provider.getMinSize();
                // A cache hit is wrapped without running the transformations again, because
                // cacheAndWrap stores the already transformed bitmap in that file.
                if (cachedSource.exists()) {
                    Context context = provider.getContext();
                    return new BitmapDrawable(context.getResources(), BitmapUtils.decodeFile(cachedSource, minSize));
                }

                if (source.exists()) {
                    return cacheAndWrap(provider.getContext(), BitmapUtils.decodeFile(source, minSize), cachedSource, transformations);
                }

                // Reached when neither the cache file nor the source exists, so callers must
                // handle a null drawable.
                return null;
        }
    }

}
