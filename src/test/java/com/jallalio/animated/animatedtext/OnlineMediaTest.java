/*
 * Tests the online background and GIF screens against a local content server. Each test points the
 * editor's base URL at the server and opens an online screen from the editor's bottom tab and its
 * more button. It then waits on the loopers for lists, previews and downloads. Results from the
 * online screen are handed back to the editor by hand, and then the editor's grids and background
 * are checked. The server is started per test and stopped after each one.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import testing.Host;
import testing.Loopers;

@RunWith(RobolectricTestRunner.class)
public class OnlineMediaTest {
    /**
     * Set by editor() and stopped in stop(), so each test must call editor() first.
     */
    private ContentServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The editor, pointed at the content server, as the splash screen does. */
    private LEditCustomActivity editor(File data) throws Exception {
        // With no folder the server serves its default content. With a folder it serves that
        // folder on the same fixed port the URL below uses.
        server = data == null ? ContentServer.start() : ContentServer.start(data, ContentServer.PORT);
        LEditCustomActivity editor = EditorBackgroundTest.openEditor();
        // commit writes synchronously, so the base URL is in place before any online screen is
        // opened.
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putString(AppConstants.PREF_BASE_URL,
                "http://localhost:" + ContentServer.PORT + "/" + editor.getPackageName() + "/").commit();
        return editor;
    }

    /**
     * Taps the tab and then its more button, then takes the intent the editor started for a
     * result. Robolectric only records that start, so this builds and sets up that activity class
     * with the same intent.
     */
    private static Activity open(LEditCustomActivity editor, int tab, int more) throws Exception {
        editor.findViewById(tab).performClick();
        editor.findViewById(more).performClick();
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        return Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
    }

    /** Downloads the first listed item, goes back to the editor with the titled screen's back button and returns the editor's grid. */
    private static RecyclerView downloadFirstAndReturn(LEditCustomActivity editor, Activity online, String title, int list, int editorGrid) throws Exception {
        RecyclerView items = online.findViewById(list);
        // Two items are expected from the server's listing before anything can be tapped.
        Loopers.waitFor(() -> items.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView preview = (ImageView) ((ViewGroup) EditorBackgroundTest.item(items, 0)).getChildAt(0);
        Loopers.waitFor(() -> preview.getDrawable() != null);
        EditorBackgroundTest.item(items, 0).performClick();
        // The click shows a progress dialog, and its closing marks the end of the download. After
        // that the bar must read 100 and the item's download icon must be hidden.
        Dialog progress = ShadowDialog.getLatestDialog();
        Loopers.waitFor(() -> !progress.isShowing());
        assertEquals(100, (int) ((TextRoundCornerProgressBar) progress.findViewById(R.id.progress)).getProgress());
        assertEquals(View.GONE, EditorBackgroundTest.item(items, 0).findViewById(R.id.iv_download).getVisibility());
        ShareTest.assertWordsOnButtons(online, title, R.id.ivback);
        Host.tap(online.findViewById(R.id.ivback));
        // Robolectric does not deliver results to the caller, so the online screen's result code
        // and intent are passed to the editor as if it had returned.
        shadowOf(editor).receiveResult(online.getIntent(), shadowOf(online).getResultCode(), shadowOf(online).getResultIntent());
        RecyclerView grid = editor.findViewById(editorGrid);
        // Three children are expected in the editor's grid once the download has been added.
        Loopers.waitFor(() -> grid.getChildCount() == 3);
        return grid;
    }

    @Test
    public void downloadedBackgroundShowsAsThumbnailInTheEditorGridAndPullToRefreshListsTheRest() throws Exception {
        LEditCustomActivity editor = editor(null);
        Activity online = open(editor, R.id.iv_btm_bg, R.id.iv_more_bg);
        RecyclerView grid = downloadFirstAndReturn(editor, online, "Backgrounds", R.id.rv_bgs, R.id.rv_bg);
        File folder = new File(editor.prefs.getString("only_bg_path", ""));
        // The downloaded background's thumbnail is expected first in AppConstants.bgThumbPaths, as
        // a file in the only_bg_path folder.
        assertEquals(new File(folder, "bg3_thumb.png").getPath(), AppConstants.bgThumbPaths.get(0));
        ImageView thumb = EditorBackgroundTest.item(grid, 0).findViewById(R.id.iv_bg);
        Loopers.waitFor(() -> thumb.getDrawable() != null);
        EditorBackgroundTest.item(grid, 0).performClick();
        String full = new File(folder, "bg3.png").getPath();
        // Tapping the thumbnail must set the full-size bg3.png as the editor background, compared
        // by the middle pixel of each.
        Loopers.waitFor(() -> EditorBackgroundTest.middle(editor.backgroundImage) == EditorBackgroundTest.middleOfFile(full));

        RecyclerView list = online.findViewById(R.id.rv_bgs);
        // A pull calls the layout's refresh listener once the spinner has settled; no frames are drawn here.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(online.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // Two items were listed before the download, and after the refresh one is expected.
        Loopers.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void downloadedGifShowsAsThumbnailInTheEditorGrid() throws Exception {
        LEditCustomActivity editor = editor(null);
        Activity online = open(editor, R.id.iv_btm_gif, R.id.iv_more_gif);
        RecyclerView grid = downloadFirstAndReturn(editor, online, "GIFs", R.id.gv_fonts, R.id.rv_gifs);
        File folder = new File(editor.prefs.getString("animated_path", ""));
        assertEquals(new File(folder, "gif3_thumb.gif").getPath(), AppConstants.gifThumbPaths.get(0));
        EditorBackgroundTest.item(grid, 0).performClick();
        String full = new File(folder, "gif3.gif").getPath();
        Loopers.waitFor(() -> EditorBackgroundTest.middle(editor.backgroundImage) == EditorBackgroundTest.middleOfFile(full));
    }

    @Test
    public void offlineShowsRetryWhichListsOnceOnline() throws Exception {
        LEditCustomActivity editor = editor(null);
        // The active network is kept so it can be restored later in the test.
        ConnectivityManager connectivity = editor.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity online = open(editor, R.id.iv_btm_gif, R.id.iv_more_gif);
        View noInternet = online.findViewById(R.id.NoInternetlayout);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        View retry = ((ViewGroup) online.findViewById(R.id.refresh_layout_click)).getChildAt(0);
        // A retry while still offline must leave the no-internet layout showing.
        retry.performClick();
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        RecyclerView list = online.findViewById(R.id.gv_fonts);
        Loopers.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The extra second lets the list lay out, so both rows exist as child views and not only
        // as adapter items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    @Test
    public void listIsPagedTenAtATimeAndAFailedDownloadLeavesNoFile() throws Exception {
        // Only backgrounds.json is written in the served folder, so none of the listed images can
        // be fetched.
        File data = Files.createTempDirectory("server").toFile();
        File media = new File(data, "com.jallalio.animated.animatedtext/media");
        media.mkdirs();
        // Builds {"bg_list":[...]} with twelve entries p0 to p11, each entry after the first
        // preceded by a comma, e.g.
        // {"thumb_path":"Backgrounds/p0_thumb.png","bg_path":"Backgrounds/p0.png"}.
        StringBuilder list = new StringBuilder("{\"bg_list\":[");
        for (int i = 0; i < 12; i++) {
            list.append(i == 0 ? "" : ",").append("{\"thumb_path\":\"Backgrounds/p").append(i).append("_thumb.png\",\"bg_path\":\"Backgrounds/p").append(i).append(".png\"}");
        }
        Files.writeString(new File(media, "backgrounds.json").toPath(), list + "]}");
        LEditCustomActivity editor = editor(data);
        LOnline_BGs_Activity online = (LOnline_BGs_Activity) open(editor, R.id.iv_btm_bg, R.id.iv_more_bg);
        Loopers.waitFor(() -> online.displayedItems.size() > 0);
        // The first page holds ten of the twelve entries, and allLoaded stays false until more are
        // fetched.
        assertEquals(10, online.displayedItems.size());
        assertFalse(online.allLoaded);
        // Scrolling to position 9, the last shown row, must bring in the remaining two, for twelve
        // in all.
        online.bgRecyclerView.scrollToPosition(9);
        Loopers.waitFor(() -> online.bgRecyclerView.getAdapter().getItemCount() == 12);
        assertTrue(online.allLoaded);

        // Item 9 has no image on the server, so its download fails. No p9.png may be left in the
        // backgrounds folder, and hasChanged stays false.
        EditorBackgroundTest.item(online.bgRecyclerView, 9).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Loopers.waitFor(() -> !progress.isShowing());
        assertFalse(new File(editor.prefs.getString("only_bg_path", ""), "p9.png").exists());
        assertFalse(online.hasChanged);
    }
}
