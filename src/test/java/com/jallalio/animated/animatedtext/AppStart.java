/*
 * run starts the content server, grants storage and camera permissions, builds LSplashActivity,
 * then advances the main looper in 250 ms steps. At each step, an explicitly started activity is
 * screenshotted and replaced by a newly built one, while an implicit one is only logged. Otherwise
 * a NEXT or DONE button may be pressed. The loop ends when LStartupActivity is in front after step
 * 100, or after 120 steps, and the server is stopped either way.
 */
package com.jallalio.animated.animatedtext;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import testing.Host;

/**
 * The start: runs the app from its launcher under Robolectric against the content server, a first
 * run included, and writes a PNG of each screen to target/screens/. The host's part (signature,
 * permissions granted, the intro's buttons pressed as a user would) is done here.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        run();
    }

    /** Runs the app from its launcher until the startup screen has settled; returns the screen in front. */
    static Activity run() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            Host.sign();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            Activity activity = Robolectric.buildActivity(LSplashActivity.class).setup().windowFocusChanged(true).get();
            int screens = 0;
            // At most 120 steps: 30 s of looper time and 6 s of real sleep.
            for (int step = 0; step < 120; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                // Gives real time to background threads, which idleFor does not advance.
                Thread.sleep(50);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // No component means an implicit intent for another app; it is logged and skipped.
                if (next != null && next.getComponent() == null) {
                    System.out.println("intent for another app: " + next.getAction());
                } else if (next != null) {
                    screenshot(activity, ++screens);
                    // Built with the started intent, so its extras reach the new screen.
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().windowFocusChanged(true).get();
                    // Skips the button press for this step, giving the new screen a step to
                    // settle.
                    continue;
                }
                // Steps 7, 15 and 23 look for DONE, and all other steps look for NEXT.
                View button = Host.findText(activity.getWindow().getDecorView(), step % 8 == 7 ? "DONE" : "NEXT");
                // Clicks only on steps 3, 7, 11, 15 and so on, so NEXT is pressed at 3, 11 and 19,
                // and DONE at 7, 15 and 23.
                if (button != null && step % 4 == 3) {
                    button.performClick();
                }
                // Being past step 100 on the startup screen counts as settled.
                if (activity instanceof LStartupActivity && step > 100) {
                    break;
                }
            }
            screenshot(activity, ++screens);
            return activity;
        } finally {
            server.stop();
        }
    }

    private static void screenshot(Activity activity, int number) throws Exception {
        // Screen 3 of LSplashActivity is saved as 03-LSplashActivity.png.
        File file = new File("target/screens", String.format("%02d-%s.png", number, activity.getClass().getSimpleName()));
        Host.screenshot(activity, file);
        System.out.println("screen: " + file);
    }
}
