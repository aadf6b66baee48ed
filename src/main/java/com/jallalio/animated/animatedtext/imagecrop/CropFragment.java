/*
 * Decodes the picked image at a reduced size, shows it in CropImageView and wires the done button
 * to saveCrop. saveCrop writes the crop as JPEG and then either passes the file path to the
 * editor's setBackgroundImage or starts the preview with an intent built from the first asset
 * effect. The fragment reads LCropActivity's static imageUri and that activity's prefs and from
 * fields, so it only works hosted in LCropActivity.
 */
package com.jallalio.animated.animatedtext.imagecrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jallalio.animated.animatedtext.FileUtils;
import com.jallalio.animated.animatedtext.LEditCustomActivity;
import com.jallalio.animated.animatedtext.LPreviewActivity;
import com.jallalio.animated.animatedtext.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops LCropActivity.imageUri and saves the crop as bg_path/Image1.jpg, the background name the
 * preview and the editor load from bg_path. From "edit" the crop becomes the running editor's
 * background; from "start" it opens the first built-in effect over it in the preview.
 */
public class CropFragment extends Fragment {

    /**
     * Also sent to the preview as bg_url, so the saved file and that extra share this name.
     */
    static final String BG_NAME = "Image1.jpg";
    /** Longest side the picked image is decoded to, so a camera photo fits in memory. */
    private static final int MAX_SIZE = 2048;

    private CropImageView cropView;

    public static CropFragment newInstance() {
        return new CropFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lfragment_crop, container, false);
        cropView = (CropImageView) view.findViewById(R.id.crop_view);
        // setBitmap runs before layout, while the view's size is still zero, so the real fit
        // happens in CropImageView.onSizeChanged.
        Bitmap bitmap = decode(Uri.parse(LCropActivity.imageUri));
        if (bitmap == null) {
            Toast.makeText(getContext(), R.string.crop_unreadable, Toast.LENGTH_SHORT).show();
            // The done button is never wired on this path, so nothing can be saved from an
            // unreadable image.
            getActivity().finish();
            return view;
        }
        cropView.setBitmap(bitmap);
        view.findViewById(R.id.btn_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        return view;
    }

    /** Null when the uri can't be read as an image. */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size and uses up its stream, so a second stream is
            // opened for the pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles until the longest side fits: for a 4000x3000 photo, 4000 exceeds 2048 at 1
            // but 2000 fits at 2, so it decodes at 2000x1500.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void saveCrop() {
        LCropActivity activity = (LCropActivity) getActivity();
        // The folder comes from the stored bg_path preference; every save overwrites the same
        // file.
        File file = new File(activity.prefs.getString("bg_path", ""), BG_NAME);
        try (OutputStream out = new FileOutputStream(file)) {
            // The crop is taken at the decoded bitmap's resolution, which may be below the
            // original photo's.
            cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Toast.makeText(activity, R.string.crop_not_saved, Toast.LENGTH_SHORT).show();
            // The screen stays open, so the crop can be saved again.
            return;
        }
        if ("edit".equals(activity.from)) {
            LEditCustomActivity.instance.setBackgroundImage(file.getPath());
        } else {
            try {
                startActivity(firstEffectIntent());
            } catch (Exception e) {
                Toast.makeText(activity, R.string.crop_no_effect, Toast.LENGTH_SHORT).show();
            }
        }
        activity.finish();
    }

    /**
     * The preview of the first effect of all_effects_list.json over the saved crop. The effect's
     * asset path is split into the preview's subname folder and Effect_name. A missing or
     * unreadable list throws.
     */
    private Intent firstEffectIntent() throws JSONException {
        Intent intent = new Intent(getContext(), LPreviewActivity.class);
        intent.putExtra("bg_url", BG_NAME);
        JSONObject effect = new JSONObject(FileUtils.readAsset("all_effects_list.json", getContext()))
                .getJSONArray("Effects_list").getJSONObject(0);
        String path = effect.getString("Effect_name");
        // A path "Neon/Glow" gives subname "Neon" and Effect_name "Glow"; with no slash, subname
        // is empty and Effect_name is the whole path.
        intent.putExtra("subname", path.substring(0, Math.max(0, path.lastIndexOf('/'))));
        intent.putExtra("Effect_name", path.substring(path.lastIndexOf('/') + 1));
        for (int i = 1; i <= 4; i++) {
            // The numbered JSON fields map to shorter extra names: edittext1color becomes color1
            // and edittext1size becomes size1.
            intent.putExtra("edittext" + i, effect.getString("edittext" + i));
            intent.putExtra("color" + i, effect.getString("edittext" + i + "color"));
            intent.putExtra("size" + i, effect.getString("edittext" + i + "size"));
        }
        for (String key : new String[]{"anim_width", "anim_height", "X_position", "Y_position", "color_shape", "Scale", "is_pos_chnage", "font_file"}) {
            // getString throws JSONException for any key the effect lacks, which abandons the
            // whole intent.
            intent.putExtra(key, effect.getString(key));
        }
        return intent;
    }
}
