/*
 * Drives Robolectric through the same activity chain a user takes to reach LEditCustomActivity, so
 * tests get a fully loaded editor. open and fromGallery each prepare storage through
 * AppConstants.initStoragePaths. They then build LPreviewActivity, from a bundled theme's config
 * or from the intent LCropActivity starts, click its lay_edit view and hand the intent that click
 * starts to start. start builds the editor and blocks, through Loopers.waitFor, until its effect
 * and font lists have adapters and its Lottie view has a composition. Robolectric only records
 * started activities, so each step is built by hand from the intent the previous one recorded.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.jallalio.animated.animatedtext.AppConstants;
import com.jallalio.animated.animatedtext.LEditCustomActivity;
import com.jallalio.animated.animatedtext.LPreviewActivity;
import com.jallalio.animated.animatedtext.R;
import com.jallalio.animated.animatedtext.imagecrop.LCropActivity;
import com.jallalio.animated.animatedtext.tutorial.LCopyDataActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

/** Opens the editor as the app does: a bundled theme's preview, then its edit button. */
public final class Editors {
    private Editors() {
    }

    /**
     * Unzips the bundled themes into root_path, starts the preview of the theme subName (e.g.
     * "new_2") with the extras its config.json gives the theme lists, taps edit and returns the
     * editor that intent starts, once its lists are loaded and its composition is in place.
     */
    public static LEditCustomActivity open(String subName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The storage paths are read back from the default preferences only after initStoragePaths
        // has been handed them, so this call must come first.
        AppConstants.initStoragePaths(app, Environment.getExternalStorageState(), prefs);
        File root = new File(prefs.getString("root_path", ""));
        // The folder must exist before the copy, because Files.copy does not create parent
        // directories and throws NoSuchFileException.
        root.mkdirs();
        File zip = new File(root, "Themes.zip");
        try (InputStream in = app.getAssets().open("data/Themes.zip")) {
            // REPLACE_EXISTING lets a later call overwrite the zip left by an earlier one; without
            // it Files.copy throws FileAlreadyExistsException.
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        LCopyDataActivity.unzip(zip, root);
        // The theme sits in a folder named after its prefix up to the last underscore: "new_2"
        // gives bg_path/new/new_2/config.json. A name with no underscore makes lastIndexOf return
        // -1 and substring throw.
        File config = new File(prefs.getString("bg_path", ""), subName.substring(0, subName.lastIndexOf('_')) + "/" + subName + "/config.json");
        // Only the first entry of the config's list array is used.
        JSONObject theme = new JSONObject(new String(Files.readAllBytes(config.toPath()))).getJSONArray("list").getJSONObject(0);
        // subname and isOnline go in first, so a config key with either name would replace them,
        // since putExtra overwrites an existing key.
        Intent preview = new Intent(app, LPreviewActivity.class).putExtra("subname", subName).putExtra("isOnline", false);
        for (Iterator<String> keys = theme.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // The config key is_pos_change is put as is_pos_chnage, the extra name the preview is
            // given here; every value is put as a String read with getString.
            preview.putExtra(key.equals("is_pos_change") ? "is_pos_chnage" : key, theme.getString(key));
        }
        // setup takes the preview through create, start and resume and makes it visible, so its
        // views exist and can be clicked.
        LPreviewActivity shown = Robolectric.buildActivity(LPreviewActivity.class, preview).setup().get();
        // performClick runs the listener at once; Robolectric records the activity it starts
        // instead of launching it.
        shown.findViewById(R.id.lay_edit).performClick();
        // The intent recorded on the preview's shadow is built as the editor.
        return start(shadowOf(shown).getNextStartedActivity());
    }

    /**
     * Opens the editor as the gallery path does: a picked image of one colour is cropped, the
     * crop opens the preview of the first bundled effect, and its edit button the editor.
     */
    public static LEditCustomActivity fromGallery(int color) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        AppConstants.initStoragePaths(app, Environment.getExternalStorageState(), prefs);
        // Only bg_path is created here; unlike open, no theme zip is copied or unpacked on this
        // path.
        new File(prefs.getString("bg_path", "")).mkdirs();
        // The photo goes to a JVM temporary file outside the app's storage paths and reaches the
        // crop screen as a file URI string.
        File photo = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The 64 by 48 bitmap holds only this colour; PNG is lossless, so the quality of 100 has
        // no effect.
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent crop = new Intent(app, LCropActivity.class).putExtra("from", "start").putExtra("image_uri", Uri.fromFile(photo).toString());
        LCropActivity cropped = Robolectric.buildActivity(LCropActivity.class, crop).setup().get();
        // Clicking crop done records the preview intent, which is then built directly, as open
        // builds its preview.
        cropped.findViewById(R.id.btn_crop_done).performClick();
        LPreviewActivity preview = Robolectric.buildActivity(LPreviewActivity.class, shadowOf(cropped).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.lay_edit).performClick();
        return start(shadowOf(preview).getNextStartedActivity());
    }

    /** Starts the editor with the given intent and waits for its lists and composition. */
    public static LEditCustomActivity start(Intent intent) throws Exception {
        LEditCustomActivity editor = Robolectric.buildActivity(LEditCustomActivity.class, intent).setup().get();
        // All three checks must hold together; Loopers.waitFor idles the main looper between
        // checks and fails the test with "timed out" after about ten seconds.
        Loopers.waitFor(() -> ((RecyclerView) editor.findViewById(R.id.rv_effects)).getAdapter() != null
                && ((RecyclerView) editor.findViewById(R.id.rv_fonts)).getAdapter() != null
                && ((com.airbnb.lottie.LottieAnimationView) editor.findViewById(R.id.animation_view)).getComposition() != null);
        return editor;
    }
}
