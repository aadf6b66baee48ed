/*
 * One shared instance keeps a FileCache made from the first Context passed to get; later contexts
 * are ignored. download returns the cached file while FileCache judges it fresh. Otherwise it
 * fetches the url into a side file and renames that over the cached name.
 */
package com.lantemex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches remote images into the {@link FileCache}.
 */
public final class Downloader {

    /** A downloaded image is fetched again after a day. */
    private static final long EXPIRE = 24L * 60 * 60 * 1000;

    private static Downloader instance;

    private final FileCache fileCache;

    private Downloader(Context context) {
        fileCache = new FileCache(context);
    }

    /**
     * Synchronized, so two threads cannot each create an instance.
     */
    public static synchronized Downloader get(Context context) {
        if (instance == null) {
            instance = new Downloader(context);
        }
        return instance;
    }

    /**
     * Returns the cached file of the request's url, downloading it unless a fresh copy is there;
     * null when the server answers with an error.
     */
    public File download(ImageRequest request) throws Exception {
        String url = request.getUrl();
        File file = fileCache.getFile(url);
        if (file.exists() && fileCache.isFresh(url, EXPIRE)) {
            return file;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(true);
        try {
            // Any status other than 200 gives null, including 304 or 206.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Written under a .part name, so an interrupted copy never sits at the cached name.
            File temp = new File(file.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            BitmapUtils.copyStream(in, out);
            // Closed before the rename, so every byte is in the file first.
            out.close();
            in.close();
            return temp.renameTo(file) ? file : null;
        } finally {
            // Runs on every path, including the early null return.
            connection.disconnect();
        }
    }
}
