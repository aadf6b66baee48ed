/*
 * Robolectric test of the editor's snow effect. It toggles the snow switch, checks that white
 * flakes are drawn and the style list shows, then picks the second style and checks that every
 * flake is frozen and the drawing now holds that style's colour. A second tap of the switch hides
 * both views.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallalio.animated.animatedtext.view.SnowfallView;
import com.jallalio.animated.animatedtext.view.Snowflake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopers;

@RunWith(RobolectricTestRunner.class)
public class SnowTest {

    /** How many pixels of the drawn view have exactly the given colour. */
    private static int pixels(View view, int color) {
        // The view is drawn into a bitmap of its own size, so it must already be laid out; a zero
        // width or height makes createBitmap throw. Only exact ARGB matches count, so blended edge
        // pixels are skipped.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void snowSwitchShowsSnowAndAStyleChangesItsFlakes() throws Exception {
        LEditCustomActivity editor = EditorBackgroundTest.openEditor();
        SnowfallView snow = editor.findViewById(R.id.sf_snowfall);
        RecyclerView styles = editor.findViewById(R.id.rv_snow);
        View snowSwitch = editor.findViewById(R.id.iv_snow_switch);
        snowSwitch.performClick();
        // Runs the work that the click posted to the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, styles.getVisibility());
        assertTrue(pixels(snow, Color.WHITE) > 0);

        // This is the row at adapter position 1. The test waits for its image to load so that the
        // click lands on a bound row.
        ImageView style = (ImageView) EditorBackgroundTest.item(styles, 1);
        Loopers.waitFor(() -> style.getDrawable() != null);
        style.performClick();
        for (Snowflake flake : snow.snowflakes) {
            assertTrue(flake.frozen);
        }
        // After the style change, pixels of exactly 0xFFB3E5FC must appear, which shows the flakes
        // are drawn in the new style.
        assertTrue(pixels(snow, 0xFFB3E5FC) > 0);

        // The same switch turns the effect off, so a second click hides the snow view and the
        // style list without idling the looper.
        snowSwitch.performClick();
        assertEquals(View.GONE, snow.getVisibility());
        assertEquals(View.GONE, styles.getVisibility());
    }
}
