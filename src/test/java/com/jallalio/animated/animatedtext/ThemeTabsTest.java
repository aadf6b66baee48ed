/*
 * Robolectric tests of the startup screen's theme tabs, run against ContentServer and against
 * bundled themes unzipped into the app's storage folders. tab and loaded find each tab's fragment
 * by the pager's tag and wait until its list holds three rows. Rows are told apart by their
 * thumbnail's centre pixel and by whether the download icon shows. The tests check row content,
 * cover downloads that succeed or fail halfway, and preview a local theme whose config.json was
 * edited to compare the drawn frame and the extras passed to the editor.
 */
package com.jallalio.animated.animatedtext;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jallalio.animated.animatedtext.onlinetheme.TrendingThemeAdapter;
import com.jallalio.animated.animatedtext.tutorial.LCopyDataActivity;

import contentserver.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import testing.Loopers;

/** The startup screen's five theme tabs, downloading an online theme, and the preview of a local one. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTabsTest {
    /**
     * The order follows the pager positions. Each name is also the folder under bg_path and the
     * prefix of the theme and thumbnail files.
     */
    private static final String[] TABS = {"trending", "new", "special", "suggested", "animated"};
    private ContentServer server;
    private SharedPreferences prefs;
    private LStartupActivity startup;

    /** The first run's part: storage paths, the bundled themes unzipped, the server's base URL. */
    @Before
    public void themesOnDiskAndServer() throws Exception {
        server = ContentServer.start();
        Context app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // initStoragePaths writes root_path and bg_path into prefs, and the rest of the setup and
        // the tests read them back.
        AppConstants.initStoragePaths(app, Environment.getExternalStorageState(), prefs);
        File root = new File(prefs.getString("root_path", ""));
        root.mkdirs();
        try (InputStream in = app.getAssets().open("data/Themes.zip")) {
            Files.copy(in, new File(root, "Themes.zip").toPath());
        }
        LCopyDataActivity.unzip(new File(root, "Themes.zip"), root);
        // The base URL is fixed to loopback port 8765 with the package path. The failed-download
        // test swaps it and then restores this exact value.
        prefs.edit().putString(AppConstants.PREF_BASE_URL, "http://127.0.0.1:8765/com.jallalio.animated.animatedtext/").apply();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Shows tab i of the startup screen and returns its list once it holds its three rows. */
    private RecyclerView tab(int i) throws InterruptedException {
        // The activity is built once per test, and later calls only switch the page of the same
        // screen.
        if (startup == null) {
            startup = Robolectric.buildActivity(LStartupActivity.class).setup().get();
        }
        ((androidx.viewpager.widget.ViewPager) startup.findViewById(R.id.viewPager)).setCurrentItem(i);
        RecyclerView list = loaded(i);
        // The test waits until the third row has a view holder, so row() does not hit a null
        // holder.
        Loopers.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    /** Tab i's list once it holds its three rows, whether shown or kept ready by the pager. */
    private RecyclerView loaded(int i) throws InterruptedException {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // finds a tab's fragment even when it is not on screen.
        Loopers.waitFor(() -> startup.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i) != null);
        RecyclerView list = startup.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i)
                .getView().findViewById(R.id.rv_data);
        // Three rows means the local themes and the online ones have both been merged into the
        // adapter.
        Loopers.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static boolean online(RecyclerView list, int position) {
        // A row counts as online when its download icon is visible.
        return row(list, position, R.id.iv_download).getVisibility() == View.VISIBLE;
    }

    private static int centre(Drawable drawable) {
        // Any drawable other than a BitmapDrawable gives 0, so a placeholder never matches a
        // thumbnail's colour.
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int centre(String file) {
        // decodeFile returns null for a missing or unreadable file, which makes getPixel throw
        // here.
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void eachTabListsItsLocalThemesThenTheOnlineOnesNotYetLocalWithThumbnails() throws Exception {
        for (int i = 0; i < TABS.length; i++) {
            RecyclerView list = tab(i);
            Set<Integer> expected = new HashSet<>();
            // Each local theme folder in this tab adds the centre colour of its thumb.png.
            for (File theme : new File(prefs.getString("bg_path", ""), TABS[i]).listFiles()) {
                expected.add(centre(theme + "/thumb.png"));
            }
            // The expected set also takes the centre colour of the server's thumbnail for <tab>_3,
            // the one online theme not yet on disk.
            expected.add(centre("stubs/contentserver/data/com.jallalio.animated.animatedtext/themes/" + TABS[i] + "/" + TABS[i] + "_3.png"));
            // The thumbnails load asynchronously, so the check repeats until the shown colours
            // equal the expected set. Being sets, the comparison ignores row order.
            Loopers.waitFor(() -> {
                Set<Integer> shown = new HashSet<>();
                for (int row = 0; row < 3; row++) {
                    shown.add(centre(((ImageView) row(list, row, R.id.iv_thumb)).getDrawable()));
                }
                return shown.equals(expected);
            });
            assertFalse(online(list, 0) || online(list, 1));
            assertTrue(TABS[i], online(list, 2));
        }
    }

    @Test
    public void plainFilesAndABrokenThemeAmongTheThemesHideNoOtherTheme() throws Exception {
        for (String category : TABS) {
            File folder = new File(prefs.getString("bg_path", ""), category);
            // Many of them, so that some come before the good themes in the folder's listing.
            for (int n = 4; n < 24; n++) {
                // Files <cat>_4.zip to <cat>_23.zip hold a single byte each, so none is a valid
                // zip.
                Files.write(new File(folder, category + "_" + n + ".zip").toPath(), new byte[] {1});
            }
            File broken = new File(folder, category + "_0");
            broken.mkdir();
            // The broken theme's config has a list whose one entry is empty. The test passes only
            // if every tab still reaches its three rows.
            Files.writeString(new File(broken, "config.json").toPath(), "{\"list\":[{}]}");
        }
        for (int i = 0; i < TABS.length; i++) {
            tab(i);
        }
    }

    @Test
    public void tappingAnOnlineThemeDownloadsItWithProgressAndTurnsTheRowLocal() throws Exception {
        for (int i = 0; i < TABS.length; i++) {
            RecyclerView list = tab(i);
            // Tapping the online row starts the download and must show a progress dialog at once.
            row(list, 2, R.id.rlview).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            Loopers.waitFor(() -> {
                // The clock advances 100 ms per poll so that the dialog's posted work runs until
                // it closes.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                return !progress.isShowing();
            });
            File theme = new File(prefs.getString("bg_path", ""), TABS[i] + "/" + TABS[i] + "_3");
            assertTrue(new File(theme, "config.json").exists());
            // After extraction the zip is deleted, and a <tab>_3 folder with config.json is left.
            assertFalse(new File(theme.getParent(), TABS[i] + "_3.zip").exists());
            assertFalse(TABS[i], online(list, 2));
        }
    }

    @Test
    public void aFailedDownloadClosesTheDialogAndRemovesThePartialFile() throws Exception {
        // A server that sends the head of a chunked body and hangs up.
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread hangUp = new Thread(() -> {
            while (true) {
                try (Socket client = socket.accept()) {
                    client.getInputStream().read(new byte[8192]);
                    // The reply declares chunked encoding and sends one 0x10 = 16 byte chunk, then
                    // the socket closes without the final zero chunk, so the body is cut off.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\n0123456789abcdef\r\n".getBytes());
                } catch (Exception e) {
                    // The loop ends once socket.close() in the finally block makes accept throw.
                    return;
                }
            }
        });
        hangUp.start();
        try {
            for (int i = 0; i < TABS.length; i++) {
                RecyclerView list = tab(i);
                // The pager keeps up to three more tabs ready (its offscreen limit) and fetches their
                // lists too: they load before the URL turns to the broken server.
                for (int next = i + 1; next < Math.min(TABS.length, i + 4); next++) {
                    loaded(next);
                }
                // The URL is swapped only after the lists have loaded, so that only the download
                // hits the broken server.
                prefs.edit().putString(AppConstants.PREF_BASE_URL, "http://127.0.0.1:" + socket.getLocalPort() + "/").apply();
                row(list, 2, R.id.rlview).performClick();
                Dialog progress = ShadowDialog.getLatestDialog();
                Loopers.waitFor(() -> !progress.isShowing());
                // The cut-off download must leave no partial zip behind, and the row must stay
                // online.
                assertFalse(TABS[i], new File(prefs.getString("bg_path", ""), TABS[i] + "/" + TABS[i] + "_3.zip").exists());
                assertTrue(online(list, 2));
                // The URL is restored so that the next tab's list loads from the real server.
                prefs.edit().putString(AppConstants.PREF_BASE_URL, "http://127.0.0.1:8765/com.jallalio.animated.animatedtext/").apply();
            }
        } finally {
            socket.close();
        }
    }

    @Test
    public void tappingALocalThemePreviewsItAsSavedAndEditOpensTheEditorWithTheSameExtras() throws Exception {
        File config = new File(prefs.getString("bg_path", ""), "trending/trending_1/config.json");
        JSONObject json = new JSONObject(FileUtils.readFile(config.getPath()));
        // The first entry of trending_1 gets known colours, size, position and font, which the
        // drawn frame is checked against below.
        json.getJSONArray("list").getJSONObject(0).put("color1", "#00FF00").put("size1", "80").put("X_position", "200")
                .put("Y_position", "400").put("color_shape", "#0000FF").put("font_file", "DejaVuSerif.ttf");
        Files.write(config.toPath(), json.toString().getBytes());
        RecyclerView list = tab(0);
        // TrendingThemeAdapter.themes is a static list whose order decides whether trending_1 sits
        // in row 0 or row 1.
        row(list, "trending_1".equals(TrendingThemeAdapter.themes.get(0).subName) ? 0 : 1, R.id.rlview).performClick();
        Intent intent = shadowOf(startup).getNextStartedActivity();
        // The preview is built from the exact intent the row click sent.
        LPreviewActivity preview = Robolectric.buildActivity(LPreviewActivity.class, intent).setup().get();

        ImageView background = preview.findViewById(R.id.main_image_view);
        Loopers.waitFor(() -> background.getDrawable() != null);
        // The background's centre pixel must match the theme folder's bg.png.
        assertEquals(centre(config.getParent() + "/bg.png"), centre(background.getDrawable()));

        LottieAnimationView effect = preview.findViewById(R.id.animation_view);
        Loopers.waitFor(() -> effect.getComposition() != null);
        effect.pauseAnimation();
        // The animation is paused at 0.9 progress so that one fixed frame is drawn into a 540×540
        // bitmap.
        effect.setProgress(0.9f);
        Bitmap frame = Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888);
        effect.getDrawable().draw(new Canvas(frame));
        // The shape, in the shape colour, moved to the saved X/Y (200, 400) from the middle (270, 270).
        assertEquals(Color.BLUE, frame.getPixel(10, 470));
        // A transparent pixel at (450, 470) shows the shape was not left at the middle.
        assertEquals(0, frame.getPixel(450, 470));
        // The first text, in its colour, at its size, in the saved font.
        int left = 540;
        int right = 0;
        // Rows 300 to 399 are scanned for exact green pixels, and the leftmost and rightmost x
        // among them are kept.
        for (int y = 300; y < 400; y++) {
            for (int x = 0; x < 540; x++) {
                if (frame.getPixel(x, y) == Color.GREEN) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        Paint serif = new Paint();
        serif.setTextSize(80);
        serif.setTypeface(Typeface.createFromAsset(preview.getAssets(), "fonts/DejaVuSerif.ttf"));
        // The green span must equal the width of "HAPPY" measured at 80 px in DejaVuSerif, within
        // 15 px.
        assertEquals(serif.measureText("HAPPY"), right - left, 15);

        preview.findViewById(R.id.lay_edit).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(LEditCustomActivity.class.getName(), edit.getComponent().getClassName());
        // Each extra the preview received must reach the editor unchanged. Extras the editor
        // intent adds on top are not checked.
        for (String key : intent.getExtras().keySet()) {
            assertEquals(key, intent.getExtras().get(key), edit.getExtras().get(key));
        }
    }
}
