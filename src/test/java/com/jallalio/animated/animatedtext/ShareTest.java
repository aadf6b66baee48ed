/*
 * Holds share checks used by several tests, plus a test of the share screen. The helpers write a
 * small solid-colour MP4 with jcodec and register fake installed apps. They also check that a
 * screen's player sits in its place and plays muted and looping, that button labels fit without
 * overlaps, and that SEND intents go through the app's FileProvider. SavedVideosTest and
 * OnlineMediaTest call these helpers too.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testing.Editors;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** FileProvider keeps each authority's roots for the process: drop the last test's folders. */
    static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Writes a two-frame MP4 of one colour. */
    static File video(File dir, String name, int color) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // 30 is the frame rate, and two identical 64x64 frames follow.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 30);
        Picture frame = Picture.create(64, 64, ColorSpace.RGB);
        byte[] data = frame.getPlaneData(0);
        for (int i = 0; i < data.length; i++) {
            // Fills the interleaved RGB plane as signed bytes offset by 128, where i%3 picks the
            // shift 16, 8 or 0 for red, green or blue. Color.RED thus gives 255-128 = 127 for red
            // and 0-128 = -128 for green and blue.
            data[i] = (byte) ((color >> (16 - 8 * (i % 3)) & 0xff) - 128);
        }
        encoder.encodeNativeFrame(frame);
        encoder.encodeNativeFrame(frame);
        // finish writes out the container, so the file is a complete MP4 only after this call.
        encoder.finish();
        return file;
    }

    /** Makes an app installed with a launcher activity. */
    static void install(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter makes intent queries for the package's launcher activity find
        // it.
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * The screen's player, with room between the toolbar and the share row (the ad container is
     * hidden), shows the file, started, and plays it muted and looping once prepared.
     */
    static void assertPlaysMutedLooping(Activity screen, File file) throws Exception {
        View toolbar = screen.findViewById(R.id.export_toolbar);
        View video = screen.findViewById(R.id.vv_videoview);
        View row = screen.findViewById(R.id.export_share_row);
        assertEquals(View.GONE, screen.findViewById(R.id.adContainer).getVisibility());
        // The video must sit fully between the toolbar's bottom and the share row's top, with
        // positive height.
        assertTrue(toolbar.getBottom() <= video.getTop() && video.getTop() < video.getBottom() && video.getBottom() <= row.getTop());
        ShadowVideoView player = shadowOf((VideoView) screen.findViewById(R.id.vv_videoview));
        assertEquals(file.getPath(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Registers the file's media info with the player shadow so that setDataSource and prepare
        // succeed on a fresh MediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(67, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(file.getPath());
        media.prepare();
        // The screen's prepared listener is fired by hand with that player. It must set both
        // volumes to zero and turn looping on.
        player.getOnPreparedListener().onPrepared(media);
        ShadowMediaPlayer shadow = shadowOf(media);
        assertTrue(shadow.getLeftVolume() == 0 && shadow.getRightVolume() == 0 && media.isLooping());
    }

    /**
     * Each button shows its word whole on one line, drawn over the whole button, and no button or
     * the title overlaps another.
     */
    static void assertWordsOnButtons(Activity screen, String title, int... buttons) {
        List<Rect> taken = new ArrayList<>();
        // The title's bounds are taken first, so no button may overlap the title.
        taken.add(Host.bounds(Host.findText(screen.getWindow().getDecorView(), title)));
        for (int id : buttons) {
            View button = screen.findViewById(id);
            Rect bounds = Host.bounds(button);
            // The label is the second child of the button's parent and must read the button's
            // content description.
            TextView word = (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
            assertEquals(button.getContentDescription(), word.getText());
            // One line with no ellipsis on it means the word fits whole.
            assertTrue(word.isShown() && word.getLineCount() == 1 && word.getLayout().getEllipsisCount(0) == 0);
            // Equal bounds mean the label covers exactly the button's area.
            assertEquals(bounds, Host.bounds(word));
            for (Rect other : taken) {
                // Rect.intersects is strict, so buttons that only share an edge pass.
                assertFalse(Rect.intersects(other, bounds));
            }
            taken.add(bounds);
        }
    }

    /** The SEND of the file through the app's FileProvider, to the package or to anyone. */
    static void assertSendsFile(Intent send, String packageName, File file) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A null package means an open SEND, such as the one wrapped inside a chooser.
        assertEquals(packageName, send.getPackage());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jallalio.animated.animatedtext.fileprovider", uri.getAuthority());
        // Only the end of the path is checked: the video's name under AnimatedText/Videos.
        assertTrue(uri.getPath().endsWith("/AnimatedText/Videos/" + file.getName()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void shareScreenPlaysTheVideoSharesItAndGoesHome() throws Exception {
        forgetFileProviderRoots();
        // An editor is opened first so that the home button's finishing of it can be checked.
        LEditCustomActivity editor = Editors.open("trending_1");
        File file = video(new File(PreferenceManager.getDefaultSharedPreferences(editor).getString("save_path", "")), "Moviefontz_260101120000.mp4", Color.RED);
        // Instagram and WhatsApp are installed and Facebook is not. The Facebook button must show
        // a toast, while the other two send straight to their packages.
        install("com.instagram.android");
        install("com.whatsapp");
        LShareActivity share = Robolectric.buildActivity(LShareActivity.class, new Intent().putExtra("filePath", file.getAbsolutePath())).setup().get();
        assertPlaysMutedLooping(share, file);
        assertWordsOnButtons(share, "Share", R.id.ivback, R.id.iv_home, R.id.ivbtn_facebook, R.id.ivbtn_instagram, R.id.ivbtn_whatsapp, R.id.ivbtn_more);

        Host.tap(share.findViewById(R.id.ivbtn_facebook));
        assertEquals("Facebook is Not Installed...!", ShadowToast.getTextOfLatestToast());
        Host.tap(share.findViewById(R.id.ivbtn_instagram));
        assertSendsFile(shadowOf(share).getNextStartedActivity(), "com.instagram.android", file);
        Host.tap(share.findViewById(R.id.ivbtn_whatsapp));
        assertSendsFile(shadowOf(share).getNextStartedActivity(), "com.whatsapp", file);
        // More sends to anyone through a chooser that wraps the SEND.
        Host.tap(share.findViewById(R.id.ivbtn_more));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSendsFile(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null, file);

        Host.tap(share.findViewById(R.id.iv_home));
        assertTrue(editor.isFinishing() && share.isFinishing());
    }
}
