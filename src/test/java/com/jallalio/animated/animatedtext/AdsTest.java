/*
 * With no @Config here, Robolectric builds MyApplications, so its startup code runs before each
 * test. AdServer.fill decides whether ad requests are answered. It is static, so the @After resets
 * it. The tests cover SDK setup, the app-open ad across foreground cycles, and AdManager's native
 * ad container.
 */
package com.jallalio.animated.animatedtext;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jallalio.animated.animatedtext.support.MyApplications;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs after every test, so a filled answer never carries into the next test.
     */
    @After
    public void noFill() {
        AdServer.fill = false;
    }

    @Test
    public void applicationStartsWithItsAdSdksInitialised() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplications);
        // No test devices are registered with Mobile Ads.
        assertTrue(MobileAds.getRequestConfiguration().getTestDeviceIds().isEmpty());
        assertTrue(AudienceNetworkAds.isInitialized(app));
    }

    @Test
    public void appOpenAdLoadsOnFirstForegroundAndShowsOnTheNext() {
        AdServer.fill = true;
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Runs the main-thread work queued by setup, including the ad load.
        shadowOf(getMainLooper()).idle();
        // The first foreground only loads the ad.
        assertNull(ShadowDialog.getLatestDialog());

        // A full trip to the background and back, which shows the loaded ad.
        controller.pause().stop().start().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        controller.pause().stop().start().resume();
        shadowOf(getMainLooper()).idle();
        // The second return shows nothing new: one dialog over both trips.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // An older screen going away leaves the shown one as the ad's host.
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        controller.pause().stop().destroy();
        assertEquals(shown, MyApplications.appOpenManager.currentActivity);
    }

    @Test
    public void adManagerHidesContainerWhenOffAndFillsItWhenOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout off = new RelativeLayout(activity);
        // With isANativeShow unset, the container is hidden.
        new AdManager().loadNativeAd(activity, off);
        assertEquals(View.GONE, off.getVisibility());

        // commit writes at once, so AdManager reads true.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isANativeShow", true).commit();
        AdServer.fill = true;
        RelativeLayout on = new RelativeLayout(activity);
        new AdManager().loadNativeAd(activity, on);
        // Lets the filled ad load arrive and be placed in the container.
        shadowOf(getMainLooper()).idle();
        // The ad view must be the container's first child.
        UnifiedNativeAdView ad = (UnifiedNativeAdView) on.getChildAt(0);
        assertEquals("Test Ad", ((TextView) ad.getHeadlineView()).getText().toString());
    }
}
