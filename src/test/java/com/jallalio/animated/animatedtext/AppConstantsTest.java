/*
 * initStoragePaths is given the storage state explicitly. It must put the AnimatedText root under
 * external storage when mounted and under the app's files folder otherwise. It writes the root and
 * four subfolders into the default preferences. Both cases share one preference file, so the
 * second call must overwrite every key.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConstantsTest {

    private void assertPaths(String state, File base) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AppConstants.initStoragePaths(context, state, prefs);
        String root = new File(base, "AnimatedText").getAbsolutePath();
        assertEquals(root, prefs.getString("root_path", null));
        // Themes goes under bg_path and Backgrounds under only_bg_path.
        assertEquals(root + "/Themes", prefs.getString("bg_path", null));
        assertEquals(root + "/Backgrounds", prefs.getString("only_bg_path", null));
        assertEquals(root + "/Gifs", prefs.getString("animated_path", null));
        assertEquals(root + "/Videos", prefs.getString("save_path", null));
    }

    @Test
    public void storagePathsFollowTheStorageState() {
        assertPaths(Environment.MEDIA_MOUNTED, Environment.getExternalStorageDirectory());
        Context context = RuntimeEnvironment.getApplication();
        // Any state other than mounted uses the files folder.
        assertPaths(Environment.MEDIA_UNMOUNTED, context.getFilesDir());
    }
}
