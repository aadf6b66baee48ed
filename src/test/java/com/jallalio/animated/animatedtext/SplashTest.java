/*
 * Robolectric tests of the splash screen's route to the next screen. runSplash builds the splash,
 * gives it window focus and then advances the main looper in 100 ms steps until some activity
 * start is recorded. Tests served by ContentServer check the config values stored in the default
 * preferences. Offline tests check that nothing is stored, that navigation waits for focus after
 * the timer and happens once, and that Back cancels it.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jallalio.animated.animatedtext.tutorial.LAppIntroActivity;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import testing.Host;
import testing.Loopers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ContentServer server;

    /**
     * Only some tests start a server, so the field may still be null here.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the splash until it opens the next screen; returns that screen's class name. */
    private String runSplash() throws Exception {
        Host.sign();
        // The splash is given window focus straight away, so its timer decides when it moves on.
        Robolectric.buildActivity(LSplashActivity.class).setup().windowFocusChanged(true);
        Loopers.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
            // returns the same one.
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunStoresBaseUrlAndConfigThenOpensIntro() throws Exception {
        server = ContentServer.start();
        assertEquals(LAppIntroActivity.class.getName(), runSplash());
        // The readers append the server paths to the stored base URL.
        new URL(prefs.getString(AppConstants.PREF_BASE_URL, "") + AppConstants.THEME_LIST_PATH + "trending.json").openStream().close();
        assertEquals(app.getString(R.string.Abanner), prefs.getString("ABanner", null));
        assertEquals("nowatch", prefs.getString("Reward", null));
        assertEquals("blank", prefs.getString("ExportNative", null));
    }

    @Test
    public void configWithEmptyLastFieldsGetsDefaults() throws Exception {
        File root = Files.createTempDirectory("config").toFile();
        new File(root, "SampleStudio").mkdir();
        // The text is "false@banner7" followed by 23 more '@', so 24 separators give 25 fields and
        // every field after "banner7" is empty. The test expects the empty ExportNative field to
        // fall back to "blank".
        Files.writeString(new File(root, "SampleStudio/" + app.getPackageName() + ".txt").toPath(), "false@banner7" + "@".repeat(23));
        // The temporary folder is served on the default port, so the splash reaches it at its
        // usual address.
        server = ContentServer.start(root, ContentServer.PORT);
        runSplash();
        assertEquals("banner7", prefs.getString("ABanner", null));
        assertEquals("blank", prefs.getString("ExportNative", null));
    }

    @Test
    public void focusAfterTheTimerNavigatesOnceAndBackCancels() throws Exception {
        // With the tutorial marked done and no network, the splash skips the intro and fetches no
        // config.
        prefs.edit().putBoolean("isTutorialDone", true).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.sign();
        // Focus only at 2.5 s, as when an ad over the splash is closed.
        ActivityController<LSplashActivity> splash = Robolectric.buildActivity(LSplashActivity.class).setup();
        // 2.5 s pass without focus and nothing starts, so the timer alone does not navigate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(app).peekNextStartedActivity());
        splash.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes this intent off the queue, so the check at 163 sees only
        // starts made afterwards.
        assertEquals(LStartupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Losing and regaining focus after navigating must not start a second screen.
        splash.windowFocusChanged(false).windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());

        ActivityController<LSplashActivity> backed = Robolectric.buildActivity(LSplashActivity.class).setup().windowFocusChanged(true);
        // Back is pressed while the timer is still pending. No start may follow once the timer's
        // time has passed.
        backed.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void offlineReturningUserGoesToStartupWithoutConfig() throws Exception {
        prefs.edit().putBoolean("isTutorialDone", true).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(LStartupActivity.class.getName(), runSplash());
        // The banner key is never written, which shows no config was fetched or stored.
        assertFalse(prefs.contains("ABanner"));
    }
}
