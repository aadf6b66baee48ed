/*
 * Reads the options ImagePicker put on the intent, fills images once from MediaStore and shows
 * them in a three-column grid through the inner ImageAdapter. Every pick ends in returnImage,
 * either straight from an image tile or after the camera reports success; it wraps the choice in a
 * one-item list, sets RESULT_OK and finishes. The camera path keeps its output uri in photoUri
 * between openCamera and onActivityResult, and the result is read from that field, not from the
 * returned intent.
 */
package com.jallalio.animated.animatedtext.imagepicker.ui.imagepicker;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallalio.animated.animatedtext.AppConstants;
import com.jallalio.animated.animatedtext.R;
import com.jallalio.animated.animatedtext.imagepicker.model.PickedImage;
import com.jallalio.animated.animatedtext.imagepicker.widget.GridSpacingItemDecoration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the device's images (MediaStore, newest first) in a grid, after a camera tile when the
 * caller asks for it. A tap returns that image to the caller as a one-item list under
 * {@link ImagePicker#EXTRA_IMAGES}; a photo taken returns the same way.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Used for both the grid and its spacing decoration, so the gaps line up with the columns.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Compared in onActivityResult to pick out the camera's result.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Filled once in onCreate before the adapter is set and not changed afterwards, so the adapter
     * needs no change notices.
     */
    private final ArrayList<PickedImage> images = new ArrayList<>();
    private boolean showNames;
    private boolean showCamera;
    /** Where the camera writes the photo being taken. */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lactivity_image_picker);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(ImagePicker.EXTRA_KEEP_SCREEN_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        showNames = intent.getBooleanExtra(ImagePicker.EXTRA_SHOW_NAMES, false);
        showCamera = intent.getBooleanExtra(ImagePicker.EXTRA_SHOW_CAMERA, false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.picker_toolbar);
        toolbar.setTitle(intent.getStringExtra(ImagePicker.EXTRA_TITLE));
        String color = intent.getStringExtra(ImagePicker.EXTRA_TOOLBAR_COLOR);
        if (color != null) {
            // parseColor throws on a string it can't read, which ends onCreate.
            toolbar.setBackgroundColor(Color.parseColor(color));
        }

        loadImages();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_picker_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT,
                getResources().getDimensionPixelSize(R.dimen.picker_spacing)));
        recyclerView.setAdapter(new ImageAdapter());
    }

    /**
     * The resolver answers null when there is no media provider; the grid then stays empty.
     */
    private void loadImages() {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The projection's column order fixes the indexes below, 0 for _ID and 1 for DISPLAY_NAME;
        // rows come newest DATE_ADDED first.
        Cursor cursor = getContentResolver().query(collection,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Each row becomes a content uri built from the collection and the row id, so id 42
            // appends /42.
            images.add(new PickedImage(ContentUris.withAppendedId(collection, cursor.getLong(0)).toString(),
                    cursor.getString(1)));
        }
        // Closed once every row is copied, since the list keeps only strings.
        cursor.close();
    }

    /**
     * Starts the device's camera on a new file in the picker's folder, DCIM/Camera, which it
     * writes through the app's FileProvider.
     */
    private void openCamera() {
        // mkdirs returns false when the folder already exists; the result is ignored either way.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        folder.mkdirs();
        // Names the photo from the current time down to the second, in the form
        // IMG_yyyyMMdd_HHmmss.jpg.
        String name = new SimpleDateFormat("'IMG_'yyyyMMdd_HHmmss'.jpg'").format(new Date());
        // Kept in a field because onActivityResult needs it after the camera returns.
        photoUri = AppConstants.getUriForFile(this, new File(folder, name).getPath());
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The grants let the camera app write through this app's provider uri.
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, REQUEST_CAMERA);
    }

    /** A photo taken is the picked image; a cancelled shot leaves the picker open. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // The display name is the uri's last path segment, and the photo goes back exactly as
            // a grid tap would.
            returnImage(new PickedImage(photoUri.toString(), photoUri.getLastPathSegment()));
        }
    }

    private void returnImage(PickedImage image) {
        // A list even for one image, matching the ArrayList extra that callers read under
        // EXTRA_IMAGES.
        ArrayList<PickedImage> picked = new ArrayList<>();
        picked.add(image);
        Intent data = new Intent();
        data.putParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

        final class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView name;

            Holder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.iv_picker_image);
                name = (TextView) itemView.findViewById(R.id.tv_picker_name);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.litem_picker_image, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The camera tile takes position 0, shifting every image down one.
            if (showCamera && position == 0) {
                // Clearing stops a recycled holder's pending Glide load from later drawing over
                // the camera tile.
                Glide.with(holder.image).clear(holder.image);
                holder.image.setImageDrawable(new ColorDrawable(ContextCompat.getColor(ImagePickerActivity.this, R.color.picker_camera)));
                holder.name.setText(R.string.picker_camera);
                // Set visible here because the same holder may have hidden the name as an image
                // tile.
                holder.name.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return;
            }
            // With the camera tile, position 3 shows images.get(2).
            final PickedImage image = images.get(showCamera ? position - 1 : position);
            // centerCrop fills the cell and cuts off whatever part of the image doesn't fit.
            Glide.with(holder.image).load(Uri.parse(image.uri)).centerCrop().into(holder.image);
            holder.name.setText(image.name);
            // Set on every bind, because a recycled camera holder had its name made visible.
            holder.name.setVisibility(showNames ? View.VISIBLE : View.GONE);
            // A fresh listener per bind captures this position's image, replacing the one a
            // recycled holder carried.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnImage(image);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra item for the camera tile, so 10 images make 11 items.
            return showCamera ? images.size() + 1 : images.size();
        }
    }
}
