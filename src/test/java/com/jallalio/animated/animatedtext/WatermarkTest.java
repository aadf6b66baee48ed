/*
 * Robolectric tests of the editor's watermark panel under the "dailywatch" reward mode. editor()
 * writes the reward preferences before the editor opens and checks that the panel shows. remove()
 * taps the panel and the dialog's remove button. Depending on AdServer.fill, the rewarded-ads flag
 * and network state, the tests check whether a test ad is shown, whether the panel hides, and
 * whether today's day of month is stored so that a new editor also starts without the panel.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.AdServer;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    @After
    public void noFill() {
        // fill is static, so it is reset after every test and does not carry over into the next
        // one.
        AdServer.fill = false;
    }

    /** The editor with the watermark due as the ad config gives it: a reward removes it for the day. */
    private static LEditCustomActivity editor(boolean rewardedAds) throws Exception {
        // The preferences are committed before the editor is built, because the asserted panel
        // state depends on them at start-up.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Reward", "dailywatch").putBoolean("isARewardShow", rewardedAds).commit();
        LEditCustomActivity editor = EditorBackgroundTest.openEditor();
        assertEquals(View.VISIBLE, editor.watermarkPanel.getVisibility());
        return editor;
    }

    /** Taps the watermark and the dialog's remove button. */
    private static void remove(LEditCustomActivity editor) {
        editor.watermarkPanel.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's button is found by the editor's watermarkText string inside the dialog's
        // window.
        Host.findText(dialog.getWindow().getDecorView(), editor.watermarkText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardRemovesTheWatermarkForTheDay() throws Exception {
        AdServer.fill = true;
        LEditCustomActivity editor = editor(true);
        remove(editor);
        // With fill on, the latest dialog must be the "Test Ad" one.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(Host.findText(ad.getWindow().getDecorView(), "Test Ad"));
        // Once the ad is dismissed, the panel hides and today's Calendar.DATE is stored as
        // "dayofmonth".
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, editor.watermarkPanel.getVisibility());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor);
        assertEquals(Calendar.getInstance().get(Calendar.DATE), prefs.getInt("dayofmonth", 0));
        // A new editor on the same day must start with the panel already hidden.
        assertEquals(View.GONE, EditorBackgroundTest.openEditor().watermarkPanel.getVisibility());
    }

    @Test
    public void noFillLeavesTheWatermark() throws Exception {
        LEditCustomActivity editor = editor(true);
        remove(editor);
        // Without fill, the dialog closes, the panel stays, and "dayofmonth" is left at its
        // default of 0.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, editor.watermarkPanel.getVisibility());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(editor).getInt("dayofmonth", 0));
    }

    @Test
    public void offlineSaysSoAndWithoutRewardedAdsThePanelGoes() throws Exception {
        LEditCustomActivity editor = editor(false);
        ConnectivityManager connectivity = editor.getSystemService(ConnectivityManager.class);
        // The current network is saved so that it can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        editor.watermarkPanel.performClick();
        // Offline, a tap only shows this toast and the panel stays.
        assertEquals("Please Connect To Internet! To Remove Watermark", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, editor.watermarkPanel.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With rewarded ads off, removal hides the panel straight away with no ad.
        remove(editor);
        assertEquals(View.GONE, editor.watermarkPanel.getVisibility());
    }
}
