/*
 * The first test points root_path at a temporary folder, launches LCopyDataActivity, and idles the
 * main looper until it starts another activity. It then checks that this activity is
 * LStartupActivity and that themes, backgrounds and gifs were unpacked. The second test builds a
 * zip with one entry escaping the target folder. It checks that unzip writes only the inside entry
 * and removes the zip.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jallalio.animated.animatedtext.tutorial.LCopyDataActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testing.Loopers;

@RunWith(RobolectricTestRunner.class)
public class DataCopyTest {
    /**
     * Deleted after each test, together with everything unpacked into it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void copiesAndUnzipsTheDataThenOpensStartup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = new File(temp.getRoot(), "AnimatedText");
        // commit writes at once, before the activity reads the root.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("root_path", root.getPath()).commit();
        Robolectric.buildActivity(LCopyDataActivity.class).setup();
        // Each poll advances the main looper by 100 ms, letting the copy's posted work run.
        Loopers.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // peek leaves the intent in place for the check below.
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        assertEquals(LStartupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(root, "Themes/trending/trending_1/config.json").exists());
        assertTrue(new File(root, "Backgrounds/bg1_thumb.png").exists());
        assertTrue(new File(root, "Gifs/gif1.gif").exists());
        // Exactly three entries: the three folders checked above, with nothing else left in the
        // root.
        assertEquals(3, root.list().length);
    }

    @Test
    public void unzipSkipsEntriesLeavingTheFolder() throws Exception {
        File zip = temp.newFile("crafted.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // From temp/target, ../outside.txt would land in temp itself, which is where the test
            // looks for it.
            for (String name : new String[] {"../outside.txt", "in/inside.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        File dir = temp.newFolder("target");
        LCopyDataActivity.unzip(zip, dir);
        assertTrue(new File(dir, "in/inside.txt").exists());
        assertFalse(new File(temp.getRoot(), "outside.txt").exists());
        // unzip also deletes the archive.
        assertFalse(zip.exists());
    }
}
