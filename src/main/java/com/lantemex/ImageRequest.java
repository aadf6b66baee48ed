/*
 * start looks the image up in ImageCache under a key fixed at that moment, and a hit is shown at
 * once. On a miss the view shows a loading drawable, and a remote url is first fetched by
 * DownloadRunnable. decode then runs FileDecoder on the shared pool and caches a BitmapDrawable
 * under the same key. The result, or an error drawable, goes to the DrawableTarget. The getters
 * expose the view, paths and options to FileDecoder and DrawableTarget, which both receive this
 * request.
 */
package com.lantemex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.image.decode.FileDecoder;
import com.image.placeholder.factory.ErrorDrawableProvider;
import com.image.placeholder.factory.LoadingDrawableProvider;
import com.image.target.DrawableTarget;
import com.image.transform.Transformation;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a file path or an http(s) url into an ImageView:
 * {@code ImageRequest.with(view).load(url).start()}. Remote images are downloaded into the
 * {@link FileCache} first; decoding runs off the main thread and the result is set through
 * {@link DrawableTarget}.
 */
public final class ImageRequest {

    /**
     * Two threads, shared by every request for downloads and decodes alike.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private final ImageView view;
    /**
     * Set by load; start, isRemote and the path getters need it to be non-null.
     */
    private String url;
    /** The memory-cache key, fixed when the request starts. */
    private String key;

    private ImageRequest(ImageView view) {
        this.view = view;
    }

    public static ImageRequest with(ImageView view) {
        return new ImageRequest(view);
    }

    public ImageRequest load(String url) {
        this.url = url;
        return this;
    }

    public void start() {
        final DrawableTarget target = new DrawableTarget(this);
        // Fixed before the lookup, so the later put uses the same key even if a local file changes
        // in the meantime.
        key = memoryKey();
        BitmapDrawable cached = ImageCache.getInstance(getContext()).get(key);
        if (cached != null) {
            // A cache hit skips the loading drawable and any decoding.
            target.setDrawable(cached);
            return;
        }
        // Shown until decoding ends or the download fails.
        view.setImageDrawable(new LoadingDrawableProvider().getDrawable(getContext()));
        if (!isRemote()) {
            decode(target);
            return;
        }
        // Fetching runs on the pool. On success, decoding is queued on the same pool; on failure,
        // the error drawable replaces the loading one.
        executor.execute(new DownloadRunnable(new Handler(Looper.getMainLooper()), this,
                new DownloadRunnable.DownloadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        decode(target);
                    }

                    @Override
                    public void onFailure(String url) {
                        view.setImageDrawable(new ErrorDrawableProvider().getDrawable(getContext()));
                    }
                }));
    }

    private void decode(final DrawableTarget target) {
        // No transformations are applied.
        final List<Transformation<Bitmap>> transformations = Collections.emptyList();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when decoding throws, so a failure takes the error path below.
                Drawable drawable = null;
                try {
                    drawable = new FileDecoder().decode(ImageRequest.this, transformations);
                } catch (Throwable t) {
                    BitmapUtils.logException(getContext(), t);
                }
                // A BitmapDrawable with no bitmap counts as a failure, the same as null.
                if (drawable == null || (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == null)) {
                    target.setDrawable(new ErrorDrawableProvider().getDrawable(getContext()));
                    return;
                }
                // Only bitmap drawables are cached; other kinds are shown but decoded again on the
                // next request.
                if (drawable instanceof BitmapDrawable) {
                    ImageCache.getInstance(getContext()).put(key, (BitmapDrawable) drawable);
                }
                target.setDrawable(drawable);
            }
        });
    }

    private boolean isRemote() {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * A local file is keyed with its modification time, so a file written again is decoded again.
     */
    private String memoryKey() {
        // For "/sdcard/a.png" last changed at 1000 ms, the key is "/sdcard/a.png@1000". A missing
        // file gives "@0", because lastModified returns 0.
        return isRemote() ? url : url + "@" + new File(getPath()).lastModified();
    }

    public Context getContext() {
        return view.getContext();
    }

    public String getUrl() {
        return url;
    }

    public ImageView getView() {
        return view;
    }

    /**
     * The file decoded: the downloaded copy of a remote image, else the local path itself.
     */
    public String getPath() {
        if (isRemote()) {
            // The same cache name that Downloader writes to, as both ask FileCache.getFile with
            // the url.
            return new FileCache(getContext()).getFile(url).getPath();
        }
        return url.startsWith("file://") ? url.substring("file://".length()) : url;
    }

    public BitmapUtils.ImageType getImageType() {
        return BitmapUtils.getImageType(getContext(), url);
    }

    /**
     * Where a transformed result of this image is kept.
     */
    public File getCacheFile() {
        // The prefix gives a cache name separate from the raw download of the same url.
        return new FileCache(getContext()).getFile("transformed:" + url);
    }

    /**
     * The width to decode to: the view's, or the screen's before the view is laid out.
     */
    public int getMinSize() {
        int width = view.getWidth();
        // getWidth is 0 before layout, so the screen width is used instead.
        return width > 0 ? width : getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public boolean isBackgroundTarget() {
        return false;
    }

    public boolean isCrossFade() {
        return false;
    }
}
