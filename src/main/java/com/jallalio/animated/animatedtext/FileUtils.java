/*
 * Static helpers over streams and intents. readFile and readAsset each open a stream in
 * try-with-resources, so it is closed on every path, and hand it to read, which drains it in
 * 8192-byte chunks and decodes the bytes as UTF-8. An IOException becomes a null or empty result
 * rather than propagating, so callers must check for null. The store helper tries a market: uri
 * first and falls back to a web uri.
 */
package com.jallalio.animated.animatedtext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File and asset reads, the network check and the store links.
 */
public final class FileUtils {

    /**
     * No instances; every member is static.
     */
    private FileUtils() {
    }

    /** The text of a file; null when it can't be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The text of an asset; null when it can't be read. */
    public static String readAsset(String name, Context context) {
        try (InputStream in = context.getAssets().open(name)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 only at end of stream; a shorter read is still copied, using its true
        // count.
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The names in an asset folder, sorted; empty when it has none. */
    public static ArrayList<String> listAssets(Context context, String folder) {
        try {
            String[] names = context.getAssets().list(folder);
            // Sorted in String order, so "b10" comes before "b2".
            Arrays.sort(names);
            return new ArrayList<>(Arrays.asList(names));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return ConnectivityChecker.getInstance(context).isOnline(context);
    }

    /** Opens the store page of a package: the store app, else its web page. */
    public static void openAppInStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a non-activity context, such as the application, start the store.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
