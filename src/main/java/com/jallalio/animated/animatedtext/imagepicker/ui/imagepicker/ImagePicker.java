/*
 * Collects picker options as extras on one Intent aimed at ImagePickerActivity, so each chained
 * call adds to the same intent and start launches it. Only the title, toolbar colour, names,
 * screen-on and camera options add anything; the rest return the builder unchanged.
 */
package com.jallalio.animated.animatedtext.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens {@link ImagePickerActivity} for a result: {@code ImagePicker.with(activity)...start()}.
 * The tapped image comes back to the activity's onActivityResult with request code 100, as a
 * one-item list of PickedImage under "ImagePickerImages".
 */
public final class ImagePicker {

    /**
     * Public because callers read the result list under this key.
     */
    public static final String EXTRA_IMAGES = "ImagePickerImages";
    /**
     * ImagePickerActivity reads the extras back through these same constants.
     */
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_TOOLBAR_COLOR = "toolbarColor";
    static final String EXTRA_SHOW_NAMES = "showImageNames";
    static final String EXTRA_KEEP_SCREEN_ON = "keepScreenOn";
    static final String EXTRA_SHOW_CAMERA = "showCamera";
    /**
     * Every start uses it, so a caller that launches other activities for results must give them
     * other codes.
     */
    private static final int DEFAULT_REQUEST_CODE = 100;

    private final Activity activity;
    private final Intent intent;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        // One intent per builder; each option adds an extra to it, and repeating an option
        // overwrites the earlier value.
        this.intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker folderTitle(String title) {
        intent.putExtra(EXTRA_TITLE, title);
        return this;
    }

    /**
     * A colour string Color.parseColor accepts, such as "#060420".
     */
    public ImagePicker toolbarColor(String color) {
        // Stored unparsed; a bad string throws only when the picker's onCreate calls parseColor.
        intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
        return this;
    }

    public ImagePicker showImageNames() {
        intent.putExtra(EXTRA_SHOW_NAMES, true);
        return this;
    }

    public ImagePicker keepScreenOn() {
        intent.putExtra(EXTRA_KEEP_SCREEN_ON, true);
        return this;
    }

    /*
     * The picker has one mode: all the device's images in one grid, and a tap returns that image
     * at once. A camera photo is saved in the picker's one folder. These options leave it as it is.
     */
    public ImagePicker singleMode() {
        return this;
    }

    public ImagePicker folderMode() {
        return this;
    }

    /**
     * A first "Camera" tile opens the device's camera; the photo taken comes back as the picked
     * image.
     */
    public ImagePicker showCamera() {
        intent.putExtra(EXTRA_SHOW_CAMERA, true);
        return this;
    }

    public ImagePicker showDoneButton() {
        return this;
    }

    public ImagePicker alwaysShowDone() {
        return this;
    }

    public ImagePicker defaultRequestCode() {
        return this;
    }

    public ImagePicker defaultColors() {
        return this;
    }

    public ImagePicker defaultTitles() {
        return this;
    }

    public ImagePicker defaultSavePath() {
        return this;
    }

    public void start() {
        // The result goes to activity's onActivityResult, not to this builder, which keeps no
        // callback.
        activity.startActivityForResult(intent, DEFAULT_REQUEST_CODE);
    }
}
