/*
 * Exercises the intro slides. A shared helper opens the intro, checks its slide count and
 * permission request, and moves to the last slide. Each test then taps a different final button
 * and reads which screen was started next. Both tests read the default preferences of the
 * Robolectric application, where the intro's tutorial flag is expected.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.viewpager.widget.ViewPager;

import com.jallalio.animated.animatedtext.tutorial.LAppIntroActivity;
import com.jallalio.animated.animatedtext.tutorial.LCopyDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Slide 3 is the last of the four pages. Idling the main looper runs the work queued by
     * setCurrentItem before the caller clicks anything.
     */
    private LAppIntroActivity openOnLastSlide() {
        LAppIntroActivity intro = Robolectric.buildActivity(LAppIntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(android.R.id.primary);
        assertEquals(4, pager.getAdapter().getCount());
        // Clicking grant must request storage write and camera together, in that order, as one
        // request.
        intro.findViewById(R.id.btn_grant_permission).performClick();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(intro).getLastRequestedPermission().requestedPermissions);
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        return intro;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call moves along the queue of
     * started activities.
     */
    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void slidesGrantRateAndLetsGoToDataCopy() {
        LAppIntroActivity intro = openOnLastSlide();
        intro.findViewById(R.id.btn_rate_now).performClick();
        // The rate button's store intent is read first, which also takes it off the queue before
        // nextStarted looks for the data copy screen.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        intro.findViewById(R.id.btn_lets_go).performClick();
        assertTrue(prefs.getBoolean("isTutorialDone", false));
        assertEquals(LCopyDataActivity.class.getName(), nextStarted());
    }

    @Test
    public void doneWithDataInPlaceOpensStartup() {
        LAppIntroActivity intro = openOnLastSlide();
        // With the root_path folder created beforehand, DONE is expected to skip the data copy
        // screen and open LStartupActivity.
        new File(prefs.getString("root_path", "")).mkdirs();
        Host.findText(intro.getWindow().getDecorView(), "DONE").performClick();
        assertTrue(prefs.getBoolean("isTutorialDone", false));
        assertEquals(LStartupActivity.class.getName(), nextStarted());
    }
}
