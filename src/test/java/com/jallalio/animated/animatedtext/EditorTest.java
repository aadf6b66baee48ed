/*
 * Robolectric tests at xhdpi cover the editor's main work: opening a theme, switching effects from
 * both lists, typing texts, picking colours, sizes and slider positions, and restarting with a new
 * font. The checks are made on pixels: frame pauses the Lottie view at 0.9 of its progress and
 * draws it, count tallies the pixels near a colour, box bounds those pixels, and swatch reads a
 * colour view's GradientDrawable. Input goes through real events: drag sends a touch sequence to a
 * SeekBar, and tap and pick click views in lists and colour dialogs after settle has run the main
 * looper for 100 ms. restartWithSerif links the font dialog to the editor that the restart opens.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import testing.Editors;
import testing.Host;
import testing.Loopers;

/** The editor's jobs: open, switch effect, texts, colours/sizes/sliders, font. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class EditorTest {
    /**
     * Targets for count and box; they are matched within near's tolerance, so shaded edge pixels
     * close to a colour still count.
     */
    private static final int WHITE = 0xFFFFFFFF, YELLOW = 0xFFFFEB3B, SHAPE = 0xFF388E3C, PINK = 0xFFE91E63;

    /**
     * Lottie keeps the screen density of its first use in a static field, which outlives
     * Robolectric's per-test reset: these xhdpi tests measure it afresh, and the tests after them too.
     */
    @Before
    @After
    public void forgetLottieDensity() throws Exception {
        Field dpScale = Utils.class.getDeclaredField("dpScale");
        dpScale.setAccessible(true);
        // dpScale is a static field, so setFloat takes null as its object; the reset runs both
        // before and after each test.
        dpScale.setFloat(null, -1);
    }

    @Test
    public void opensThePreviewedThemeAndEachTabShowsItsPanel() throws Exception {
        LEditCustomActivity editor = Editors.open("new_2");
        // The four edit texts joined by spaces spell the theme's phrase.
        assertEquals("WE LOVE ANIMATED TEXT", editor.editText1.getText() + " " + editor.editText2.getText() + " " + editor.editText3.getText() + " " + editor.editText4.getText());
        // Exactly one layer of the loaded effect answers to the key "TEXT".
        assertEquals(1, editor.animationView.resolveKeyPath(new KeyPath("**", "TEXT")).size());
        Bitmap frame = frame(editor);
        // The effect file draws every text white: yellow comes from the extras.
        assertTrue(count(frame, YELLOW) > 200 && count(frame, SHAPE) > 20000);
        assertEquals(YELLOW, swatch(editor.text2ColorView));
        assertEquals(SHAPE, swatch(editor.shapeColorView));
        Loopers.waitFor(() -> editor.backgroundImage.getDrawable() != null);
        // The background view's corner pixel must match the corner of the background file, so the
        // file and not some other image is shown.
        int bg = BitmapFactory.decodeFile(editor.currentBgPath).getPixel(0, 0);
        assertEquals(bg, draw(editor.backgroundImage).getPixel(2, 2));

        // Tabs and panels are indexed together: both style tabs share effectsRecycler, and the
        // loop checks that only the clicked tab's panel is visible and the tab is selected.
        View[] tabs = {editor.styleTab, editor.style2Tab, editor.textTab, editor.fontTab, editor.colorTab, editor.bgTab, editor.gifTab, editor.settingsTab};
        View[] panels = {editor.effectsRecycler, editor.effectsRecycler, editor.textsPanel, editor.fontsRecycler, editor.colorsPanel, editor.bgPanel, editor.gifsPanel, editor.settingsPanel};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            for (View panel : panels) {
                assertEquals(panel == panels[i], panel.getVisibility() == View.VISIBLE);
            }
            assertTrue(tabs[i].isSelected());
        }
        // Back from another panel returns to the style tab and hides the settings panel, without
        // closing the editor.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.effectsRecycler.getVisibility());
        assertEquals(View.GONE, editor.settingsPanel.getVisibility());
        assertTrue(editor.styleTab.isSelected());
        editor.style2Tab.performClick();
        editor.textTab.performClick();
        editor.onBackPressed();
        // The second style tab swaps another adapter into the same recycler; after back,
        // effectsAdapter must be in place again.
        assertTrue(editor.styleTab.isSelected() && editor.effectsRecycler.getAdapter() == editor.effectsAdapter);
        editor.style2Tab.performClick();
        editor.backButton.performClick();
        // The first tap of the back button only resets the tabs, while the editor is still open;
        // the second tap finishes it.
        assertTrue(editor.styleTab.isSelected() && editor.effectsRecycler.getAdapter() == editor.effectsAdapter);
        assertFalse(editor.isFinishing());
        editor.backButton.performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void bothEffectListsSwitchTheEffect() throws Exception {
        LEditCustomActivity editor = Editors.open("new_2");
        // The first entry of the main effect list loads an effect with a BIRTHDAY layer; its first
        // text is HAPPY and the third field is hidden.
        tap(editor.effectsRecycler, 0, R.id.ll_lay_effect);
        Loopers.waitFor(() -> editor.animationView.resolveKeyPath(new KeyPath("**", "BIRTHDAY")).size() == 1);
        assertEquals("HAPPY", editor.editText1.getText().toString());
        assertEquals(View.GONE, editor.editText3.getVisibility());
        // The effect file draws its texts white: yellow is the list entry's colour.
        Bitmap frame = frame(editor);
        // More than 10000 pink pixels come from the effect, and more than 200 yellow ones come
        // from the list entry's text colour.
        assertTrue(count(frame, 0xFFE91E63) > 10000 && count(frame, YELLOW) > 200);
        assertEquals(YELLOW, swatch(editor.text2ColorView));

        editor.style2Tab.performClick();
        // The second list's first entry loads an effect with a TEXT layer and a teal area of more
        // than 10000 pixels.
        tap(editor.effectsRecycler, 0, R.id.ll_lay_effect);
        Loopers.waitFor(() -> editor.animationView.resolveKeyPath(new KeyPath("**", "TEXT")).size() == 1);
        assertEquals("ANIMATED", editor.editText3.getText().toString());
        frame = frame(editor);
        assertTrue(count(frame, 0xFF009688) > 10000 && count(frame, YELLOW) > 200);
    }

    @Test
    public void typedTextsReachTheirLayers() throws Exception {
        LEditCustomActivity editor = Editors.open("new_2");
        editor.textTab.performClick();
        // White is counted before typing, so the removal of "ANIMATED" can be measured against it.
        int white = count(frame(editor), WHITE);
        type(editor, "A", "B", "", "D");
        // The text delegate is looked up by each layer's original text ("WE", "LOVE", "TEXT"), and
        // it keeps the typed value.
        assertEquals("A", editor.textDelegate.getTextInternal("WE"));
        assertEquals("B", editor.textDelegate.getTextInternal("LOVE"));
        assertEquals("D", editor.textDelegate.getTextInternal("TEXT"));
        // "ANIMATED" was most of the white text.
        assertTrue(count(frame(editor), WHITE) < white / 2);
        // The layer keeps its key, so colour and size edits still find it.
        assertEquals(1, editor.animationView.resolveKeyPath(new KeyPath("**", editor.text1)).size());
    }

    @Test
    public void pickerColoursSizesAndSlidersChangeTheAnimation() throws Exception {
        LEditCustomActivity editor = Editors.open("new_2");
        editor.textTab.performClick();
        type(editor, "HI", "LOVE", "ANIMATED", "TEXT");
        editor.text1ColorView.performClick();
        // Swatch 0 is the dialog's starting colour, which the asserts below show to be blue.
        pick(editor, "Edit", 0);
        int blue = count(frame(editor), Color.BLUE);
        assertTrue(blue > 50);
        assertEquals(Color.BLUE, swatch(editor.text1ColorView));
        // settle lets the dialog's dismissal and layout finish before the slider is touched.
        settle();
        drag(editor.text1SeekBar, 80);
        // Dragging the size slider to 80 must more than double the blue pixels, because the first
        // text is drawn larger.
        assertTrue(count(frame(editor), Color.BLUE) > blue * 2);

        editor.shapeColorView.performClick();
        int picked = editor.getResources().getColor(R.color.color1);
        // Swatch 1 is the first preset; its colour, R.color.color1, must replace every pixel of
        // the old shape colour.
        pick(editor, "Shape", 1);
        Bitmap frame = frame(editor);
        assertEquals(0, count(frame, SHAPE));
        // The shape's bounds at this point are the reference for the scale check below.
        Rect box = box(frame, picked);

        editor.settingsTab.performClick();
        settle();
        // Positions are in the composition's units (540 high), drawn at the view's height.
        float drawn = editor.animationView.getHeight() / 540f;
        drag(editor.positionXSeekBar, 300);
        int left = box(frame(editor), picked).left;
        drag(editor.positionXSeekBar, 440);
        // From 300 to 440 is 140 composition units; on a 1080 px high view, drawn is 2, so the
        // left edge must move 280 px, give or take 4.
        assertEquals(140 * drawn, box(frame(editor), picked).left - left, 4);
        drag(editor.positionYSeekBar, 200);
        int top = box(frame(editor), picked).centerY();
        drag(editor.positionYSeekBar, 400);
        // From 200 to 400 is 200 units; the vertical centre of the box is compared.
        assertEquals(200 * drawn, box(frame(editor), picked).centerY() - top, 4);
        drag(editor.scaleSeekBar, 50);
        // A scale of 50 must halve the width of the shape's box measured before the position
        // drags, give or take 6 px.
        assertEquals(box.width() / 2f, box(frame(editor), picked).width(), 6);

        // The preview frame's corner has some red at the start, and pushing the opacity slider to
        // 255 turns that pixel pure black.
        assertTrue(Color.red(draw(editor.previewFrame).getPixel(2, 2)) > 0);
        drag(editor.opacitySeekBar, 255);
        assertEquals(Color.BLACK, draw(editor.previewFrame).getPixel(2, 2));
    }

    @Test
    public void fontSetRestartsWithTheFontAndTheEffectAndCancelCloses() throws Exception {
        LEditCustomActivity editor = Editors.open("new_2");
        tap(editor.effectsRecycler, 0, R.id.ll_lay_effect);
        Loopers.waitFor(() -> editor.animationView.resolveKeyPath(new KeyPath("**", "BIRTHDAY")).size() == 1);
        // This frame, drawn in the default font, is kept for comparison with the serif restart.
        Bitmap mono = frame(editor);
        editor.fontTab.performClick();
        int serif = editor.fontNames.indexOf("DejaVuSerif.ttf");
        tap(editor.fontsRecycler, serif, R.id.ll_lay_font);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // CANCEL closes the font dialog and leaves the same editor open.
        Host.findText(dialog.getWindow().getDecorView(), "CANCEL").performClick();
        assertFalse(dialog.isShowing() || editor.isFinishing());

        // The restart keeps the effect, the first text and the background path; only the font
        // changes, so the frame differs from the default-font frame.
        LEditCustomActivity restarted = restartWithSerif(editor);
        assertEquals(1, restarted.animationView.resolveKeyPath(new KeyPath("**", "BIRTHDAY")).size());
        assertEquals("HAPPY", restarted.editText1.getText().toString());
        assertEquals(editor.currentBgPath, restarted.currentBgPath);
        Bitmap serifFrame = frame(restarted);
        assertTrue(count(serifFrame, YELLOW) > 200 && count(serifFrame, 0xFFE91E63) > 10000);
        assertFalse(serifFrame.sameAs(mono));
    }

    @Test
    public void positionSlidersCentreOnTheCompositionOnAThemeASwitchedEffectAndAfterARestart() throws Exception {
        LEditCustomActivity editor = Editors.open("new_2");
        // Checked three times: on the theme, after switching to the BIRTHDAY effect (its pink
        // box), and in the editor opened by the font restart.
        assertCentredAndAFirstDragMovesOneAxis(editor, editor.positionXSeekBar, SHAPE);
        editor.styleTab.performClick();
        tap(editor.effectsRecycler, 0, R.id.ll_lay_effect);
        Loopers.waitFor(() -> editor.animationView.resolveKeyPath(new KeyPath("**", "BIRTHDAY")).size() == 1);
        assertCentredAndAFirstDragMovesOneAxis(editor, editor.positionYSeekBar, PINK);
        LEditCustomActivity restarted = restartWithSerif(editor);
        assertCentredAndAFirstDragMovesOneAxis(restarted, restarted.positionXSeekBar, PINK);
    }

    @Test
    public void fontSetOnTheGalleryEffectKeepsThatEffect() throws Exception {
        // An earlier editor switched to another effect.
        LEditCustomActivity earlier = Editors.open("new_2");
        // The earlier editor switches to the second list's first effect and then finishes; the new
        // editor must not take that effect.
        earlier.style2Tab.performClick();
        tap(earlier.effectsRecycler, 0, R.id.ll_lay_effect);
        earlier.finish();
        // The gallery-opened editor shows the BIRTHDAY effect's texts, and the serif restart must
        // keep that effect with its yellow text and pink box.
        LEditCustomActivity editor = Editors.fromGallery(Color.MAGENTA);
        assertEquals("HAPPY", editor.editText1.getText().toString());
        LEditCustomActivity restarted = restartWithSerif(editor);
        assertEquals("HAPPY", restarted.editText1.getText().toString());
        assertEquals(1, restarted.animationView.resolveKeyPath(new KeyPath("**", "BIRTHDAY")).size());
        assertTrue(count(frame(restarted), YELLOW) > 200 && count(frame(restarted), PINK) > 10000);
    }

    @Test
    public void positionWithNoEffectLoadedOnlyToasts() throws Exception {
        LEditCustomActivity opened = Editors.open("new_2");
        // The effect file is deleted, so a second editor built from the same intent has no effect
        // to load.
        assertTrue(new File(opened.currentAnimation).delete());
        LEditCustomActivity editor = Robolectric.buildActivity(LEditCustomActivity.class, opened.getIntent()).setup().get();
        editor.settingsTab.performClick();
        settle();
        drag(editor.positionXSeekBar, 300);
        // A position drag with no effect loaded only shows this toast.
        assertEquals("Something went wrong while setting Y axis", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Both position sliders have the composition's centre (270, of 540) in their middle, with
     * their thumbs there, where the shape is; a first drag of bar moves the shape along its own
     * axis only.
     */
    private static void assertCentredAndAFirstDragMovesOneAxis(LEditCustomActivity editor, SeekBar bar, int shape) {
        // The settings tab and a settle give the sliders their layout, which drag needs.
        editor.settingsTab.performClick();
        settle();
        for (SeekBar slider : new SeekBar[] {editor.positionXSeekBar, editor.positionYSeekBar}) {
            // Both sliders span 0 to 540 with the thumb at 270, so the middle of each bar is the
            // composition's centre.
            assertEquals(540, slider.getMax());
            assertEquals(270, slider.getProgress());
        }
        float drawn = editor.animationView.getHeight() / 540f;
        Rect before = box(frame(editor), shape);
        // The shape starts centred horizontally in the view, within 4 px.
        assertEquals(editor.animationView.getWidth() / 2f, before.centerX(), 4);
        // From 270 to 370 is a move of 100 composition units along the dragged axis.
        drag(bar, 370);
        Rect after = box(frame(editor), shape);
        boolean x = bar == editor.positionXSeekBar;
        // Its near edges: the far ones may leave the composition.
        assertEquals(x ? 100 * drawn : 0, after.left - before.left, 4);
        assertEquals(x ? 0 : 100 * drawn, after.top - before.top, 4);
    }

    /** Taps the serif font and SET, which closes the dialog and the editor, and returns the editor the restart opens. */
    private static LEditCustomActivity restartWithSerif(LEditCustomActivity editor) throws Exception {
        editor.fontTab.performClick();
        tap(editor.fontsRecycler, editor.fontNames.indexOf("DejaVuSerif.ttf"), R.id.ll_lay_font);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.findText(dialog.getWindow().getDecorView(), "SET").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(editor.isFinishing());
        // The restart's intent is read from the finishing editor's shadow and handed to
        // Editors.start, which returns the new editor.
        return Editors.start(shadowOf(editor).getNextStartedActivity());
    }

    /**
     * Exactly four texts are expected, one for each field; fewer would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static void type(LEditCustomActivity editor, String... texts) {
        editor.editText1.setText(texts[0]);
        editor.editText2.setText(texts[1]);
        editor.editText3.setText(texts[2]);
        editor.editText4.setText(texts[3]);
    }

    /** Taps a picker swatch: the starting colour first, then the presets. */
    private static void pick(LEditCustomActivity editor, String tag, int swatch) {
        // settle lets the dialog fragment show before it is looked up by its tag.
        settle();
        ColorPickerDialog picker = (ColorPickerDialog) editor.getSupportFragmentManager().findFragmentByTag(tag);
        View scroll = picker.getDialog().findViewById(android.R.id.content);
        // The content view's first child holds the swatch grid as its own first child.
        ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) scroll).getChildAt(0)).getChildAt(0);
        grid.getChildAt(swatch).performClick();
        settle();
        // Tapping a swatch must dismiss the dialog, so its tag no longer finds a fragment.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /**
     * settle lets the list bind its holders; if the holder for the position is still missing, this
     * throws a NullPointerException.
     */
    private static void tap(RecyclerView list, int position, int id) {
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The animation near its end, when every text has arrived. */
    private static Bitmap frame(LEditCustomActivity editor) {
        // The animation is paused first so its progress stays at 0.9 while the view is drawn.
        editor.animationView.pauseAnimation();
        editor.animationView.setProgress(0.9f);
        return draw(editor.animationView);
    }

    private static boolean near(int a, int b) {
        // Alpha is ignored, and the three channel differences must sum to under 40: PINK (233, 30,
        // 99) against (230, 40, 100) gives 3 + 10 + 1 = 14, which counts as near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += near(bitmap.getPixel(x, y), color) ? 1 : 0;
            }
        }
        return n;
    }

    /** The bounds of a colour's pixels. */
    private static Rect box(Bitmap bitmap, int color) {
        // Rect.union on an empty Rect replaces it with the pixel's cell; if no pixel matches, the
        // box stays empty at (0, 0, 0, 0).
        Rect box = new Rect();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(bitmap.getPixel(x, y), color)) {
                    box.union(x, y, x + 1, y + 1);
                }
            }
        }
        return box;
    }

    private static int swatch(ImageView view) {
        // The view's background must be a GradientDrawable; any other drawable throws a
        // ClassCastException.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Drags a slider by touch to about the given progress, as a user's finger would. */
    private static void drag(SeekBar bar, int progress) {
        long t = SystemClock.uptimeMillis();
        // DOWN lands just inside the left padding, a first MOVE goes 40 px right so the bar sees a
        // drag and not a tap, then a MOVE and an UP land on the target.
        int start = bar.getPaddingLeft() + 1;
        for (int i = 0; i < 4; i++) {
            // The target is the left padding plus the track width times progress over max: with
            // padding 32 on each side, width 600 and max 540, progress 270 gives 32 + 536 * 270 /
            // 540 = 300; integer division makes it only about the progress.
            int x = i == 0 ? start : i == 1 ? start + 40 : bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / bar.getMax();
            MotionEvent event = MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
