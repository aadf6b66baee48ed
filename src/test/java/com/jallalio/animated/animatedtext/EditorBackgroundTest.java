/*
 * Robolectric tests drive the editor activity's background choices: the bundled image and GIF
 * grids, the colour list and colour picker dialog, a gallery image sent through the picker and
 * crop activities, the picker's camera tile, and an unreadable image uri. Every test starts from
 * openEditor, then clicks views and compares the centre pixel of the drawn background view with
 * the chosen source. Results between activities are passed by hand: the started intent is read
 * from the editor's shadow, the next activity is built from it, and its result is fed back with
 * receiveResult.
 */
package com.jallalio.animated.animatedtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jallalio.animated.animatedtext.imagecrop.LCropActivity;
import com.jallalio.animated.animatedtext.imagepicker.ui.imagepicker.ImagePickerActivity;
import com.jallalio.animated.animatedtext.tutorial.LCopyDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import testing.Editors;
import testing.Loopers;

@RunWith(RobolectricTestRunner.class)
public class EditorBackgroundTest {

    /** Unzips the bundled backgrounds and GIFs as the first run does and opens the editor on theme new_1 from its preview. */
    static LEditCustomActivity openEditor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The root path is read from the preferences after initStoragePaths has been handed them,
        // so this call must come first.
        AppConstants.initStoragePaths(app, Environment.getExternalStorageState(), prefs);
        File root = new File(prefs.getString("root_path", ""));
        // The zips are copied into this folder, so it must exist before the copy; the result of
        // mkdirs is ignored, which also covers a root that already exists.
        root.mkdirs();
        // Each bundled zip is copied out of the assets to a real file because unzip takes a File,
        // and is then extracted into the root.
        for (String name : new String[] {"Backgrounds", "Gifs"}) {
            File zip = new File(root, name + ".zip");
            try (InputStream in = app.getAssets().open("data/" + name + ".zip")) {
                // REPLACE_EXISTING lets a second open in the same run overwrite the zip instead of
                // failing with FileAlreadyExistsException.
                Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            LCopyDataActivity.unzip(zip, root);
        }
        LEditCustomActivity editor = Editors.open("new_1");
        // The tests click grid items right after this returns, so all three adapters must be set
        // first; they may still be null when Editors.open returns.
        Loopers.waitFor(() -> editor.bgAdapter != null && editor.gifsAdapter != null && editor.snowAdapter != null);
        return editor;
    }

    /** The pixel at the middle of the view as drawn. */
    static int middle(View view) {
        // The view is drawn into an offscreen bitmap of its own size, so the result is what the
        // view paints and not the raw pixels of its drawable; a view with zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Integer halves pick the centre: for a 1080 by 1920 view the pixel read is (540, 960).
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * RecyclerView binds holders on a later layout pass, so this waits until the holder for the
     * position exists before returning its itemView; the second lookup cannot be null because the
     * wait proved it.
     */
    static View item(RecyclerView list, int position) throws InterruptedException {
        Loopers.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The full-size file is decoded and its centre read, so a background showing only the
     * thumbnail can be told apart from one showing the file; decodeFile returns null for an
     * unreadable file, and the next line would then throw.
     */
    static int middleOfFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void imageAndGifGridsShowThumbnailsAndSetTheFullFileAsBackground() throws Exception {
        LEditCustomActivity editor = openEditor();
        // The bottom tab opens the image grid; the bundled zip holds two backgrounds.
        editor.findViewById(R.id.iv_btm_bg).performClick();
        RecyclerView bgGrid = editor.findViewById(R.id.rv_bg);
        assertEquals(2, bgGrid.getAdapter().getItemCount());
        ImageView thumb = item(bgGrid, 1).findViewById(R.id.iv_bg);
        // The grid loads its thumbnails asynchronously, so the test waits for a drawable before
        // going on.
        Loopers.waitFor(() -> thumb.getDrawable() != null);
        // The full image's path is the thumbnail path with "_thumb" removed; clicking must set
        // that file as the background, not the thumbnail.
        String full = AppConstants.bgThumbPaths.get(1).replace("_thumb", "");
        item(bgGrid, 1).performClick();
        // The centres match only once the background view draws the full file.
        Loopers.waitFor(() -> middle(editor.backgroundImage) == middleOfFile(full));
        assertEquals(full, editor.currentBgPath);

        editor.findViewById(R.id.iv_btm_gif).performClick();
        RecyclerView gifGrid = editor.findViewById(R.id.rv_gifs);
        assertEquals(2, gifGrid.getAdapter().getItemCount());
        // The first GIF follows the same rule: its full file, not its thumbnail, becomes
        // currentBgPath.
        String gif = AppConstants.gifThumbPaths.get(0).replace("_thumb", "");
        item(gifGrid, 0).performClick();
        Loopers.waitFor(() -> middle(editor.backgroundImage) == middleOfFile(gif));
        assertEquals(gif, editor.currentBgPath);
        // It plays: each of its two frames shows for its delay (500 ms), in a loop.
        int first = middle(editor.backgroundImage);
        // Traced against the two 500 ms frames: at 450 ms the first frame still shows, at 550 ms
        // the second one does, and at 1050 ms, past the second frame's end at 1000, the loop is
        // back on the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(first, middle(editor.backgroundImage));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotEquals(first, middle(editor.backgroundImage));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(first, middle(editor.backgroundImage));
    }

    @Test
    public void colourListAndColourPickerColourTheBackground() throws Exception {
        LEditCustomActivity editor = openEditor();
        editor.findViewById(R.id.iv_btm_color).performClick();
        // The third entry of AppConstants.colors is a colour string; after the click the whole
        // background is that colour, so its centre equals the parsed value.
        item(editor.findViewById(R.id.rv_colors), 2).performClick();
        assertEquals(Color.parseColor(AppConstants.colors.get(2)), middle(editor.backgroundImage));

        editor.findViewById(R.id.iv_more_color).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit, so
        // findFragmentByTag can find it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("Select Background Color");
        // The dialog's content holds one child whose first child is the swatch row; the sixth
        // swatch there is expected to be R.color.color5, and choosing a colour sets currentBgPath
        // to "color" instead of a file path.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(5).performClick();
        assertEquals(editor.getResources().getColor(R.color.color5), middle(editor.backgroundImage));
        assertEquals("color", editor.currentBgPath);
    }

    @Test
    public void galleryImageGoesThroughPickerAndCropToTheBackground() throws Exception {
        LEditCustomActivity editor = openEditor();
        // A 64 by 48 magenta PNG is inserted into MediaStore so the picker has a photo to list.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = editor.getContentResolver().openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        editor.findViewById(R.id.iv_gallery_bg).performClick();
        // The gallery button starts the picker for a result; the captured intent is used both to
        // build the picker and to route its result back.
        ShadowActivity.IntentForResult toPicker = shadowOf(editor).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent).setup().get();
        // Position 1 is the photo because position 0 of the picker grid is the camera tile.
        item(picker.findViewById(R.id.rv_picker_images), 1).performClick();
        shadowOf(editor).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // After the picker's result, the editor starts the crop screen with "from" set to "edit"
        // and the photo's content uri.
        Intent toCrop = shadowOf(editor).getNextStartedActivity();
        assertEquals("edit", toCrop.getStringExtra("from"));
        assertEquals(uri.toString(), toCrop.getStringExtra("image_uri"));
        LCropActivity crop = Robolectric.buildActivity(LCropActivity.class, toCrop).setup().get();
        crop.findViewById(R.id.btn_crop_done).performClick();
        assertTrue(crop.isFinishing());
        // The cropped file is saved as Image1.jpg; JPEG is lossy, so magenta (255, 0, 255) is
        // checked with margins: red and blue above 200, green below 50.
        Loopers.waitFor(() -> editor.currentBgPath.endsWith("/Image1.jpg") && Color.red(middle(editor.backgroundImage)) > 200
                && Color.green(middle(editor.backgroundImage)) < 50 && Color.blue(middle(editor.backgroundImage)) > 200);
    }

    @Test
    public void pickersCameraTileTakesAPhotoToTheCropAndACancelledShotStays() throws Exception {
        ShareTest.forgetFileProviderRoots();
        LEditCustomActivity editor = openEditor();
        editor.findViewById(R.id.iv_gallery_bg).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(editor).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker.intent).setup().get();
        // The first tile of the picker grid is the camera, labelled "Camera".
        View tile = item(picker.findViewById(R.id.rv_picker_images), 0);
        assertEquals("Camera", ((TextView) tile.findViewById(R.id.tv_picker_name)).getText().toString());
        tile.performClick();
        ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        // A cancelled shot with no data must leave the picker open, so the user can still choose.
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertFalse(picker.isFinishing());

        tile.performClick();
        // The second tap must start an image capture whose output uri comes from the app's
        // FileProvider authority.
        shot = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.jallalio.animated.animatedtext.fileprovider", photo.getAuthority());
        // The device's camera writes the photo through the uri it was given.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.CYAN);
        // The photo is written through the output uri, as a camera app would.
        try (OutputStream out = editor.getContentResolver().openOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The result intent is null, so the picker must find the photo through the uri it handed
        // out; it then finishes and its result goes back to the editor.
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent toCrop = shadowOf(editor).getNextStartedActivity();
        assertEquals(photo.toString(), toCrop.getStringExtra("image_uri"));
        // The crop screen stays open, so it could read the camera photo from that uri.
        assertFalse(Robolectric.buildActivity(LCropActivity.class, toCrop).setup().get().isFinishing());
    }

    @Test
    public void unreadableGalleryImageClosesTheCropWithAMessage() throws Exception {
        LEditCustomActivity editor = openEditor();
        String before = editor.currentBgPath;
        // The uri names no stored image, so the crop screen cannot read it.
        Intent intent = new Intent(editor, LCropActivity.class).putExtra("from", "edit").putExtra("image_uri", "content://media/none/1");
        LCropActivity crop = Robolectric.buildActivity(LCropActivity.class, intent).setup().get();
        // The crop screen shows the crop_unreadable toast and finishes, and the editor's
        // background path is left as it was.
        assertEquals(crop.getString(R.string.crop_unreadable), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
        assertEquals(before, editor.currentBgPath);
    }
}
