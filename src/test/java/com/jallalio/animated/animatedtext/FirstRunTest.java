/*
 * Drives a first launch end to end through AppStart.run() and checks the state it leaves behind:
 * the activity in front, the tutorial flag and another preference value, a sample config file
 * copied under bg_path, and the tab and list counts on the startup screen.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstRunGoesFromSplashThroughIntroAndDataCopyToTheStartupScreen() throws Exception {
        Activity front = AppStart.run();
        assertTrue(front instanceof LStartupActivity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(front);
        assertTrue(prefs.getBoolean("isTutorialDone", false));
        assertEquals("blank", prefs.getString("DeleteNatve", null));
        // bg_path must already point at a folder holding the copied trending sample, so this fails
        // if the data copy step was skipped.
        assertTrue(new File(prefs.getString("bg_path", ""), "trending/trending_1/config.json").exists());
        assertEquals(5, ((ViewPager) front.findViewById(R.id.viewPager)).getAdapter().getCount());
        RecyclerView firstTab = front.findViewById(R.id.rv_data);
        assertEquals(3, firstTab.getAdapter().getItemCount());
    }
}
