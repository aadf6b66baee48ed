/*
 * Robolectric tests of ImageRequest and FileCache. An ImageView is set as a plain activity's
 * content, then shownBitmap polls until the view holds a decoded bitmap. The tests load a local
 * PNG and a PNG served by ContentServer, and check that the remote URL gets a cache file and how
 * FileCache.isFresh treats a missing, new or old file.
 */
package com.lantemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Loopers.waitFor;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageRequestTest {
    private ContentServer server;
    private ImageView view;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageView(activity);
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Bitmap shownBitmap() throws InterruptedException {
        // A bitmap must be wider than 32 px before it counts, so a smaller interim drawable is not
        // taken as the result. Both loaded images, 60 and 40 px wide, pass this check.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 32);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void setsLocalFileOnImageView() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = File.createTempFile("local", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageRequest.with(view).load(file.getPath()).start();
        Bitmap shown = shownBitmap();
        // Width 60 matches the 60×30 source, so the local file was decoded at full size.
        assertEquals(60, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(5, 5));
    }

    @Test
    public void setsRemoteImageFetchedFromContentServer() throws Exception {
        String url = "http://127.0.0.1:" + ContentServer.PORT + "/SampleStudio/promo1.png";
        ImageRequest.with(view).load(url).start();
        Bitmap shown = shownBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(0xFF1E88E5, shown.getPixel(3, 3));
        // After the remote load, FileCache must hold a file for that URL.
        assertTrue(new FileCache(view.getContext()).getFile(url).exists());
    }

    @Test
    public void cachedFileIsFreshOnlyWithinExpiry() throws Exception {
        FileCache cache = new FileCache(view.getContext());
        File file = cache.getFile("http://host/a.png");
        // With expiry -1 the entry counts as fresh even though no file exists yet, while with 1000
        // ms the missing file counts as stale.
        assertTrue(cache.isFresh("http://host/a.png", -1));
        assertTrue(!cache.isFresh("http://host/a.png", 1000));
        new FileOutputStream(file).close();
        // An empty file created just now is fresh within 60 000 ms.
        assertTrue(cache.isFresh("http://host/a.png", 60_000));
        // Backdating the file by 120 000 ms, past the 60 000 ms expiry, makes it stale.
        file.setLastModified(System.currentTimeMillis() - 120_000);
        assertTrue(!cache.isFresh("http://host/a.png", 60_000));
    }
}
