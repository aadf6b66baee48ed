/*
 * Static holder shared by the editor screens: string keys and relative paths for content on the
 * server, asset folder names, the selected effect, the thumbnail lists and the colour list, plus
 * small helpers for storage folders, assets, screen width, dp conversion and file URIs. Its
 * mutable static fields live for the whole process, and every screen that reads them sees the same
 * objects. initStoragePaths must run before any code reads the path prefs it writes.
 */
package com.jallalio.animated.animatedtext;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.jallalio.animated.animatedtext.model.EffectItem;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Values the app shares: pref keys, paths on the content server, asset folders, the lists the
 * editor's grids show, and screen helpers.
 */
public final class AppConstants {

    /** Pref key of the app's folder on the content server, "http://host/package/". */
    public static final String PREF_BASE_URL = "base_url";

    /** Theme lists on the server: THEME_LIST_PATH + category + ".json". */
    public static final String THEME_LIST_PATH = "themes/";
    /** Theme files on the server: ONLINE_THEME_DIR + "/" + category + "/" + thumb + ".png" or ".zip". */
    public static final String ONLINE_THEME_DIR = "themes";
    /** Background and GIF lists on the server: apiPath + bgListPath, apiPath + gifApiFile. */
    public static final String apiPath = "media/";
    public static final String bgListPath = "backgrounds.json";
    public static final String gifApiFile = "gifs.json";

    /** Asset folders. */
    public static final String FONTS_FOLDER = "fonts";
    public static final String snowFolder = "snow";

    /** Margin, in dp, taken from the height of a theme's thumbnail. */
    public static final int ITEM_MARGIN_DP = 40;

    /**
     * Mutable, and null until some caller assigns it; every screen shares the same value.
     */
    public static EffectItem selectedEffect;
    /** Thumbnails of the downloaded backgrounds and GIFs, as the editor's grids show them. */
    public static ArrayList<String> bgThumbPaths = new ArrayList<>();
    public static ArrayList<String> gifThumbPaths = new ArrayList<>();
    /** Background colours the editor offers. */
    public static final ArrayList<String> colors = new ArrayList<>(Arrays.asList(
            "#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3", "#00BCD4",
            "#4CAF50", "#8BC34A", "#FFEB3B", "#FF9800", "#795548", "#607D8B"));

    private AppConstants() {
    }

    /**
     * Stores the app's folders: on external storage when it is mounted, else in the app's files
     * folder. root_path receives the bundled data; bg_path holds the themes, only_bg_path the
     * backgrounds, animated_path the GIFs, save_path the exported videos.
     */
    public static void initStoragePaths(Context context, String state, SharedPreferences prefs) {
        // Only the exact MEDIA_MOUNTED value selects external storage; any other state, null
        // included, falls back to getFilesDir.
        File base = Environment.MEDIA_MOUNTED.equals(state)
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        String root = new File(base, "AnimatedText").getAbsolutePath();
        // apply writes to disk in the background, but reads through the same prefs see the new
        // values at once.
        prefs.edit()
                .putString("root_path", root)
                .putString("bg_path", root + "/Themes")
                .putString("only_bg_path", root + "/Backgrounds")
                .putString("animated_path", root + "/Gifs")
                .putString("save_path", root + "/Videos")
                .apply();
    }

    /** The snow flake image of an asset, e.g. "snow/flake.png"; null when it can't be read. */
    public static Bitmap getFlax(Context context, String assetName) {
        // try-with-resources closes the asset stream whether or not decoding succeeds; a missing
        // asset throws and gives null, and decodeStream itself returns null for data it cannot
        // decode.
        try (InputStream in = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getScreenWidth(Activity activity) {
        // Raw pixel width from the resources' display metrics, not dp.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.75 is 17.5, which becomes 18.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A content URI of a file for other apps, through the app's FileProvider. */
    public static Uri getUriForFile(Context context, String path) {
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared in the manifest; getUriForFile throws IllegalArgumentException for a path
        // outside that provider's configured roots.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
