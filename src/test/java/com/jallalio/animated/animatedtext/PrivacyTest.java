/*
 * Opens the privacy policy screen twice, first with the default network and then with no active
 * network. Each time it checks which URL the web view last loaded. The back button of the offline
 * instance must finish it.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private static String shownUrl(LPrivacyPolicyActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void showsTheWebPageOnlineTheBundledCopyOfflineAndBackCloses() {
        assertEquals("http://policy.example/privacy-policy.html", shownUrl(Robolectric.setupActivity(LPrivacyPolicyActivity.class)));
        // The network is cleared on the application's connectivity service, so only activities
        // created after this line see the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        LPrivacyPolicyActivity offline = Robolectric.setupActivity(LPrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/Privacypolicy.html", shownUrl(offline));
        offline.findViewById(R.id.fback).performClick();
        assertTrue(offline.isFinishing());
    }
}
