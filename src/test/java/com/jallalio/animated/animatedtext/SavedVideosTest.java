/*
 * Tests the saved videos list and the preview it opens, using MP4 files written into the save
 * folder by ShareTest.video. Static helpers resolve the save folder, open the list once its
 * adapter exists, find a row's thumbnail and tap a row. The preview test hands the list's started
 * intent to a new preview activity and returns its result to the list by hand. FrameRetriever is
 * installed as a shadow for every test here.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import testing.FrameRetriever;
import testing.Host;
import testing.Loopers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameRetriever.class)
public class SavedVideosTest {

    /**
     * initStoragePaths fills the path preferences, so save_path is read only after it runs. Tests
     * call this before writing videos.
     */
    static File saveDir() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        AppConstants.initStoragePaths(RuntimeEnvironment.getApplication(), Environment.getExternalStorageState(), prefs);
        return new File(prefs.getString("save_path", ""));
    }

    static LSavedListActivity openList() throws Exception {
        // Sets up the native graphics' JNI constants on this thread: thumbnail threads racing to do it abort the JVM.
        try (FileInputStream in = new FileInputStream(File.createTempFile("warm", ".mp4"))) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        LSavedListActivity list = Robolectric.buildActivity(LSavedListActivity.class).setup().get();
        // The adapter is assigned after setup returns, so callers wait for it before reading
        // counts or rows.
        Loopers.waitFor(() -> list.adapter != null);
        return list;
    }

    /**
     * Returns null while the row at that position has no view holder, so callers poll until it is
     * bound.
     */
    static ImageView thumbnail(LSavedListActivity list, int position) {
        RecyclerView.ViewHolder item = ((RecyclerView) list.findViewById(R.id.rv_vids)).findViewHolderForAdapterPosition(position);
        return item == null ? null : item.itemView.findViewById(R.id.iv_vids);
    }

    static ShadowActivity.IntentForResult tap(LSavedListActivity list, int position) {
        ((RecyclerView) list.findViewById(R.id.rv_vids)).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_lay_vids).performClick();
        return shadowOf(list).getNextStartedActivityForResult();
    }

    @Test
    public void listShowsEachVideoWithItsFrameAndTappingOneOpensItsPreview() throws Exception {
        File red = ShareTest.video(saveDir(), "Moviefontz_260101120000.mp4", Color.RED);
        ShareTest.video(saveDir(), "Moviefontz_260101120100.mp4", Color.BLUE);
        LSavedListActivity list = openList();
        assertEquals(View.GONE, list.noVideosText.getVisibility());
        assertEquals(2, list.adapter.getItemCount());
        // Row order is not assumed: each row's path in videoPaths tells whether red or blue is
        // expected.
        for (int i = 0; i < 2; i++) {
            int position = i;
            Loopers.waitFor(() -> thumbnail(list, position) != null && thumbnail(list, position).getDrawable() != null);
            Bitmap frame = ((BitmapDrawable) thumbnail(list, i).getDrawable()).getBitmap();
            // The middle pixel is checked with loose bounds, above 200 for the expected channel
            // and below 60 for the other, to leave room for encoding loss.
            int color = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
            boolean isRed = list.videoPaths.get(i).equals(red.getPath());
            assertTrue(isRed ? Color.red(color) > 200 && Color.blue(color) < 60 : Color.blue(color) > 200 && Color.red(color) < 60);
        }
        ShadowActivity.IntentForResult preview = tap(list, 1);
        // Tapping row 1 must start the preview for a result, with request code 101 and that row's
        // path as filePath.
        assertEquals(101, preview.requestCode);
        assertEquals(LVideoPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(list.videoPaths.get(1), preview.intent.getStringExtra("filePath"));
    }

    @Test
    public void listWithoutSavedVideosShowsTheEmptyText() throws Exception {
        // Called only for its side effect: the path preferences are set up and no video is
        // written.
        saveDir();
        LSavedListActivity list = openList();
        assertEquals(View.VISIBLE, list.noVideosText.getVisibility());
        assertEquals(0, list.adapter.getItemCount());
        ShareTest.assertWordsOnButtons(list, "My Videos", R.id.ivback);
        Host.tap(list.findViewById(R.id.ivback));
        assertTrue(list.isFinishing());
    }

    @Test
    public void previewPlaysSharesDeletesAfterAskingAndGoesHome() throws Exception {
        // Cached roots are dropped before the preview shares, so the FileProvider roots are built
        // for this test's save folder.
        ShareTest.forgetFileProviderRoots();
        File file = ShareTest.video(saveDir(), "Moviefontz_260101120000.mp4", Color.RED);
        LSavedListActivity list = openList();
        ShadowActivity.IntentForResult opened = tap(list, 0);
        LVideoPreviewActivity preview = Robolectric.buildActivity(LVideoPreviewActivity.class, opened.intent).setup().get();
        ShareTest.assertPlaysMutedLooping(preview, file);
        ShareTest.assertWordsOnButtons(preview, "My Videos", R.id.ivback, R.id.iv_delete, R.id.iv_home, R.id.ivbtn_facebook, R.id.ivbtn_instagram, R.id.ivbtn_whatsapp, R.id.ivbtn_more);

        ShareTest.install("com.whatsapp");
        // WhatsApp is installed, so its button sends straight to that package. Facebook and more
        // are expected to go through a chooser.
        Host.tap(preview.findViewById(R.id.ivbtn_whatsapp));
        ShareTest.assertSendsFile(shadowOf(preview).getNextStartedActivity(), "com.whatsapp", file);
        for (int button : new int[] {R.id.ivbtn_facebook, R.id.ivbtn_more}) {
            Host.tap(preview.findViewById(button));
            Intent chooser = shadowOf(preview).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            ShareTest.assertSendsFile(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null, file);
        }

        Host.tap(preview.findViewById(R.id.iv_delete));
        // Tapping delete only opens a confirmation, and the file stays until DELETE is pressed in
        // the dialog.
        assertTrue(file.exists());
        Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "DELETE").performClick();
        assertFalse(file.exists());
        assertTrue(preview.isFinishing());
        // The preview's result code is handed to the list by hand. On it the list is expected to
        // drop the deleted video and show the empty text.
        shadowOf(list).receiveResult(opened.intent, shadowOf(preview).getResultCode(), null);
        assertEquals(0, list.adapter.getItemCount());
        assertEquals(View.VISIBLE, list.noVideosText.getVisibility());

        // A delete that fails (the file is gone) leaves the preview open.
        Activity again = Robolectric.buildActivity(LVideoPreviewActivity.class, opened.intent).setup().get();
        again.findViewById(R.id.iv_delete).performClick();
        Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "DELETE").performClick();
        assertFalse(again.isFinishing());
        // Home must finish both the preview and the list behind it.
        Host.tap(again.findViewById(R.id.iv_home));
        assertTrue(again.isFinishing() && list.isFinishing());
    }
}
