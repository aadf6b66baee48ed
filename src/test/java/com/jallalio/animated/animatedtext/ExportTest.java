/*
 * Robolectric tests cover the video export. export taps save and a size, waits for the progress
 * dialog to close and returns the share intent. read opens the MP4 with jcodec to get the video
 * track's size and frame count, pixels decodes one frame through FrameRetriever, and assertFills
 * checks that frame for black bands and for the effect's box. The tests export at 540 in full, at
 * 720 and 1080 with a shortened effect, and to a save path that cannot be written.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import testing.Editors;
import testing.FrameRetriever;
import testing.Host;
import testing.Loopers;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /** Taps save and the size button, runs the export until its dialog closes, returns the share intent. */
    static Intent export(LEditCustomActivity editor, String size) throws Exception {
        editor.findViewById(R.id.iv_save).performClick();
        // Save opens a size dialog whose buttons are found by their text; the dialog shown after
        // the tap is the export's progress dialog.
        Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), size).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Loopers.waitFor(() -> !progress.isShowing());
        // The progress bar must have reached 100% when the dialog closes, and the share screen
        // must be the next activity started.
        assertEquals("100%", editor.progressBar.getProgressText());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(LShareActivity.class.getName(), share.getComponent().getClassName());
        return share;
    }

    /** Width, height and frame count of the MP4's video track. */
    static int[] read(File video) throws Exception {
        try (SeekableByteChannel in = NIOUtils.readableChannel(video)) {
            // Only the first video track is read; the try block closes the channel.
            DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(in).getVideoTracks().get(0).getMeta();
            return new int[] {meta.getVideoCodecMeta().getSize().getWidth(), meta.getVideoCodecMeta().getSize().getHeight(), meta.getTotalFrames()};
        }
    }

    @Test
    public void export540WritesEveryFrameAndOpensTheShareScreen() throws Exception {
        LEditCustomActivity editor = Editors.open("trending_1");
        File video = new File(export(editor, "540").getStringExtra("filePath"));
        // The video lands directly in the folder named by the save_path preference.
        assertEquals(new File(PreferenceManager.getDefaultSharedPreferences(editor).getString("save_path", "")), video.getParentFile());
        // The name is Moviefontz_ followed by twelve digits, with the mp4 extension.
        assertTrue(video.getName().matches("Moviefontz_\\d{12}\\.mp4"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        int maxFrame = (int) ((LottieAnimationView) editor.findViewById(R.id.animation_view)).getMaxFrame();
        // Frames 0 through maxFrame inclusive are written, hence maxFrame + 1, at 960 by 540.
        assertArrayEquals(new int[] {960, 540, maxFrame + 1}, read(video));
        // The last frame shows the effect: its pink box and its white text.
        int[] last = pixels(video, maxFrame);
        assertFills(last);
        assertTrue("no text in the frame", Arrays.stream(last).filter(p -> Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200).count() > 100);
    }

    @Test
    public void aVideoThatCannotBeWrittenClosesTheProgressAndSaysSo() throws Exception {
        LEditCustomActivity editor = Editors.open("trending_1");
        // createTempFile makes a regular file, so a Videos folder cannot be created beneath it and
        // writing the video must fail.
        File full = File.createTempFile("full", "");
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putString("save_path", full + "/Videos").commit();
        editor.findViewById(R.id.iv_save).performClick();
        Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "540").performClick();
        Dialog error = ShadowDialog.getLatestDialog();
        // Only one dialog may still be showing, so the progress dialog must have closed and the
        // error dialog is left.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertTrue(error.isShowing() && Host.findText(error.getWindow().getDecorView(), "Rendering error") != null);
    }

    /** The pixels of frame n of the video. */
    static int[] pixels(File video, int n) throws Exception {
        FrameRetriever frames = new FrameRetriever();
        try (FileInputStream in = new FileInputStream(video)) {
            frames.setDataSource(in.getFD(), 0, 0);
            // The frame time is in microseconds at 30 frames a second: frame 29 is at 29 * 1000000
            // / 30 = 966666.
            Bitmap frame = frames.getFrameAtTime(n * 1000000L / 30, 0);
            int[] pixels = new int[frame.getWidth() * frame.getHeight()];
            frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
            return pixels;
        }
    }

    /** The editor's picture fills the frame: its background to every edge, no black bands, the effect's box at the video's scale. */
    static void assertFills(int[] pixels) {
        // A pixel whose three channels sum to under 30 counts as black; none may appear.
        assertEquals("black bands", 0, Arrays.stream(pixels).filter(p -> Color.red(p) + Color.green(p) + Color.blue(p) < 30).count());
        // Red above 200 with green under 80 marks the effect's box, which must cover more than a
        // tenth of the frame.
        assertTrue("box not at the video's scale", Arrays.stream(pixels).filter(p -> Color.red(p) > 200 && Color.green(p) < 80).count() > pixels.length / 10);
    }

    /** The same path at the larger sizes, with the effect cut to its first two frames to keep it short. */
    @Test
    public void export720And1080WriteTheirSizes() throws Exception {
        LEditCustomActivity editor = Editors.open("trending_1");
        String effect = new String(Files.readAllBytes(Paths.get(editor.currentAnimation)));
        LottieAnimationView animation = editor.findViewById(R.id.animation_view);
        // Changing the first "op":30 to "op":2 in the effect's JSON leaves frames 0 and 1, so
        // maxFrame becomes 1.
        animation.setAnimationFromJson(effect.replaceFirst("\"op\":30", "\"op\":2"), null);
        Loopers.waitFor(() -> animation.getMaxFrame() == 1);
        for (String size : new String[] {"720", "1080"}) {
            File video = new File(export(editor, size).getStringExtra("filePath"));
            int height = Integer.parseInt(size);
            // The width is the height times 16/9: 1280 by 720 and 1920 by 1080, each with two
            // frames.
            assertArrayEquals(new int[] {height * 16 / 9, height, 2}, read(video));
            assertFills(pixels(video, 1));
        }
    }
}
