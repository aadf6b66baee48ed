/*
 * Robolectric tests of the startup screen. They cover the drawer's open and close, the intents
 * sent by the share, rate and about items, the buttons that lead to the saved list and the image
 * picker, and how a picked image is passed on to the crop screen. Back either shows the exit
 * dialog or, once the server has enabled ads, opens the promo screen. nextStarted removes each
 * recorded start from the shadow's queue, so the checks must read the starts in the same order the
 * clicks made them.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.jallalio.animated.animatedtext.adss.LCustomAdsActivity;
import com.jallalio.animated.animatedtext.imagecrop.LCropActivity;
import com.jallalio.animated.animatedtext.imagepicker.model.PickedImage;
import com.jallalio.animated.animatedtext.imagepicker.ui.imagepicker.ImagePickerActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testing.Loopers;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Draws frames while time passes: the drawer slides as it is drawn. */
    private static void drawFrames(Activity activity) {
        // 20 steps of 50 ms advance the clock by one second. Each step draws the whole window into
        // a 1×1 bitmap so that the drawer's slide moves forward.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    private String nextStartedClass() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void drawerItemsAndButtonsOpenTheirScreens() {
        LStartupActivity startup = Robolectric.buildActivity(LStartupActivity.class).setup().get();
        ((Toolbar) startup.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        drawFrames(startup);
        assertTrue(startup.drawer.isMenuVisible());
        // With the drawer open, Back closes it instead of leaving the screen.
        startup.onBackPressed();
        drawFrames(startup);
        assertFalse(startup.drawer.isMenuVisible());

        startup.onNavigationItemSelected(startup.navigationView.getMenu().findItem(R.id.nav_shareapp));
        // The share intent comes wrapped: the recorded start carries the real share intent in
        // EXTRA_INTENT, and its text must end with this app's store id.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        startup.onNavigationItemSelected(startup.navigationView.getMenu().findItem(R.id.nav_rateus));
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        startup.onNavigationItemSelected(startup.navigationView.getMenu().findItem(R.id.nav_about));
        assertEquals(LPrivacyPolicyActivity.class.getName(), nextStartedClass());

        startup.findViewById(R.id.iv_savedList).performClick();
        assertEquals(LSavedListActivity.class.getName(), nextStartedClass());
        startup.findViewById(R.id.iv_gallery).performClick();
        Intent picker = nextStarted();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<PickedImage> picked = new ArrayList<>(List.of(new PickedImage("content://media/1", "1.png")));
        // The picker's result is fed back with one PickedImage under "ImagePickerImages". The
        // screen must then start the crop screen with that image's URI as "image_uri".
        shadowOf(startup).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", picked));
        Intent crop = nextStarted();
        assertEquals(LCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("content://media/1", crop.getStringExtra("image_uri"));
    }

    @Test
    public void backShowsExitDialogOrPromoAsTheServerSays() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            LStartupActivity startup = Robolectric.buildActivity(LStartupActivity.class).setup().get();
            // The test waits until the ad flag fetched from the server is stored, because the Back
            // behaviour depends on it.
            Loopers.waitFor(() -> "true".equals(app.getSharedPreferences("MyAdsPrefs", 0).getString("AdsShow", null)));
            // Back is pressed up to 30 times until some start is recorded. Each press may instead
            // show the exit dialog, which is then closed with n11.
            for (int i = 0; i < 30 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                startup.onBackPressed();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.findViewById(R.id.n11).performClick();
                    // n11 must close the dialog and leave the screen running.
                    assertFalse(dialog.isShowing() || startup.isFinishing());
                }
            }
            // The loop must end with the promo screen started and the startup screen finishing.
            assertEquals(LCustomAdsActivity.class.getName(), nextStartedClass());
            assertTrue(startup.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void exitDialogYesEndsTheApp() {
        // No server runs here, so the first Back shows the exit dialog, and its yess button
        // finishes the screen.
        LStartupActivity startup = Robolectric.buildActivity(LStartupActivity.class).setup().get();
        startup.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yess).performClick();
        assertTrue(startup.isFinishing());
    }
}
