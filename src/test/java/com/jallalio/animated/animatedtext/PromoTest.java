/*
 * Checks the promo screen against the content server. fetchAds fills the MyAdsPrefs preferences in
 * the background. The screen built afterwards must page two promos with one indicator dot each and
 * show the first promo's image. It must also advance by itself, open the store for the current
 * promo and finish on exit.
 */
package com.jallalio.animated.animatedtext;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jallalio.animated.animatedtext.adss.LCustomAdsActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import testing.Loopers;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    @Test
    public void promoScreenPagesTheFetchedPromosWithDotsOpensTheStoreAndExits() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            LCustomAdsActivity.fetchAds(app);
            // Waits for the fetch to set AdsShow to "true", so the screen is created with the
            // fetched promos in place.
            Loopers.waitFor(() -> "true".equals(app.getSharedPreferences("MyAdsPrefs", 0).getString("AdsShow", null)));
            LCustomAdsActivity promo = Robolectric.buildActivity(LCustomAdsActivity.class).setup().get();
            ViewPager pager = promo.findViewById(R.id.viewPager);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(2, ((LinearLayout) promo.findViewById(R.id.indicator)).getChildCount());
            ImageView image = pager.getChildAt(0).findViewById(R.id.imageView);
            Bitmap expected = BitmapFactory.decodeFile("stubs/contentserver/data/SampleStudio/promo1.png");
            // The image loads asynchronously and is matched to the stub file by its top-left
            // pixel.
            Loopers.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == expected.getPixel(0, 0));

            // Three seconds of main-looper time must move the pager from page 0 to page 1 without
            // a swipe, so the store link is the second promo's.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(1, pager.getCurrentItem());
            promo.findViewById(R.id.trytonow).performClick();
            assertEquals("market://details?id=promo2", shadowOf(promo).getNextStartedActivity().getDataString());
            promo.findViewById(R.id.exitapp).performClick();
            assertTrue(promo.isFinishing());
        } finally {
            server.stop();
        }
    }
}
