/*
 * Edits a Lottie text animation laid over a background image or colour, and exports the result as
 * an MP4 video. onCreate reads the effect's layer texts, colours, sizes and dimensions from intent
 * extras and loads the animation JSON from a folder under the "bg_path" preference or from app
 * assets. It then wires tabs, colour pickers, sliders and text watchers to the one
 * LottieAnimationView. The string fields text1..text4, color1..color4, size1..size4 and
 * isPosChange are the shared state that refreshTextFields, applyEffect and the size sliders read
 * and rewrite, so any edit must update the fields as well as the view. Six AsyncTask loaders fill
 * the effect, font, background, GIF and snow lists off the main thread and attach their adapters
 * when each finishes. Export builds a LottieMovieRenderer, shows a blocking progress dialog and
 * opens LShareActivity with the finished file.
 */
package com.jallalio.animated.animatedtext;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.TextDelegate;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.facebook.ads.NativeBannerAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.custom.alert.dialog.CustomAlertDialog;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.jallalio.animated.animatedtext.imagecrop.LCropActivity;
import com.jallalio.animated.animatedtext.imagepicker.model.PickedImage;
import com.jallalio.animated.animatedtext.imagepicker.ui.imagepicker.ImagePicker;
import com.jallalio.animated.animatedtext.model.EffectItem;
import com.jallalio.animated.animatedtext.support.BaseRenderer;
import com.jallalio.animated.animatedtext.support.LottieMovieRenderer;
import com.jallalio.animated.animatedtext.support.MovieStartTask;
import com.jallalio.animated.animatedtext.support.PlainFrameTask;
import com.jallalio.animated.animatedtext.view.Snowflake;
import com.jallalio.animated.animatedtext.view.SnowfallView;
import com.lantemex.ImageRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class LEditCustomActivity
extends AppCompatActivity
{
    /**
     * Assigned to this activity in onCreate, so it refers to the most recently created editor.
     */
    public static LEditCustomActivity instance;
    /**
     * Replaced with a fresh TextDelegate each time an animation is loaded, in onCreate,
     * loadAnimation and applyEffect.
     */
    TextDelegate textDelegate;
    /**
     * The initial list is discarded: EffectsListLoader.onPreExecute assigns a new one, fills it on
     * the background thread and builds effectsAdapter from it when done.
     */
    ArrayList<EffectItem> effectsList = new ArrayList<>();
    /**
     * Filled by EffectsListLoader2 and shown only through effectsAdapter2, which the second style
     * tab puts into effectsRecycler.
     */
    ArrayList<EffectItem> effectsList2 = new ArrayList<>();
    /**
     * Replaced by FontListLoader before the background run, then handed to FontAdapter.
     */
    ArrayList<String> fontNames = new ArrayList<>();
    ArrayList<String> snowNames = new ArrayList<>();
    public String bgUrl;
    /**
     * Selects the source loadAnimation reads currentAnimation from: true means an app asset path,
     * false means a filesystem path. applyEffect and the asset branch of onCreate set it to true.
     */
    boolean isFromAsset = false;
    public String subName;
    /**
     * Either a path to an image or the literal "color", which setBackgroundColor writes and the
     * reopen branch of onCreate checks as "lastBgPath".
     */
    public String currentBgPath;
    RecyclerView snowRecycler;
    LinearLayout effectsPanelHolder;
    /**
     * The JSON the view currently plays, read as an asset path or a file path according to
     * isFromAsset.
     */
    String currentAnimation;
    RecyclerView effectsRecycler;
    RecyclerView fontsRecycler;
    RecyclerView bgRecycler;
    RecyclerView gifsRecycler;
    RecyclerView colorsRecycler;
    Typeface fontTypeface;
    EditText editText1;
    EditText editText2;
    EditText editText3;
    EditText editText4;
    /**
     * These are the last X and Y slider values, kept so that moving one axis preserves the other.
     * They are null until set.
     */
    Float fixedX;
    Float fixedY;
    LottieAnimationView animationView;
    ImageButton signatureButton;
    ImageView backButton;
    ImageView saveButton;
    ImageView snowSwitch;
    ImageView text1ColorView;
    ImageView text2ColorView;
    ImageView text3ColorView;
    ImageView text4ColorView;
    /**
     * Set by the composition-loaded listeners, so it stays null until the first animation has been
     * parsed.
     */
    LottieComposition composition;
    /**
     * Created in exportVideo and dismissed by the renderer's onComplete or by the failure branch
     * there.
     */
    Dialog progressDialog;
    /**
     * Found inside the export dialog's layout, so it only exists after exportVideo has inflated
     * that layout.
     */
    TextRoundCornerProgressBar progressBar;
    /**
     * Parsed from animWidth. It is half the X slider's range and the X position the slider starts
     * at, and it stands in for an unset fixedY.
     */
    float animWidthValue;
    /**
     * Parsed from animHeight. It is half the Y slider's range and stands in for an unset fixedX.
     */
    float animHeightValue;
    public String xPosition;
    public String yPosition;
    public String effectName;
    public String fontFile;
    public String opacity;
    public String isNew;
    public String isDownload;
    public String isAvailable;
    /**
     * Each text field is the layer key (the layer's own text) that colour, size and text
     * edits target.
     */
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    /**
     * Colour strings are passed to Color.parseColor, which accepts "#RRGGBB" and "#AARRGGBB". An
     * empty string means the slot has no colour override and it is skipped.
     */
    public String color1;
    public String color2;
    public String color3;
    public String color4;
    /**
     * Both are numeric strings. Float.parseFloat throws NumberFormatException when one is missing
     * a number, and Float.parseFloat(null) throws NullPointerException.
     */
    public String animWidth;
    public String animHeight;
    public String scale;
    /**
     * Text size strings. Empty means no size override; the size sliders write the slider's integer
     * progress back here, for example "42".
     */
    public String size1;
    public String size2;
    public String size3;
    public String size4;
    /**
     * Empty means no shape tint: refreshTextFields then paints only the shape swatch white and
     * leaves the animation untouched.
     */
    public String shapeColorValue;
    /**
     * Compared against "false" in refreshTextFields; any size slider drag sets it to "true" so a
     * later refresh keeps the sliders where they are.
     */
    public String isPosChange;
    public String thumbImage;
    public boolean isOnline;
    ImageView bgImageView;
    /**
     * Stays null when subName has no underscore, and that null is what sends the fresh open to
     * read the effect from assets instead.
     */
    String animationFolder;
    FrameLayout previewFrame;
    RewardedAdCallback rewardListener;
    public SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set when the watermark panel is hidden by a reward, a failed reward ad, a click that needs
     * no ad, or the "isWatermarkremove" extra on reopen.
     */
    boolean watermarkRemoved = false;
    SnowAdapter snowAdapter;
    FontAdapter fontsAdapter;
    BackgroundAdapter bgAdapter;
    GifAdapter gifsAdapter;
    /**
     * Last background colour chosen, kept alongside currentBgPath "color".
     */
    int bgColor;
    LinearLayout textLayout1Holder;
    LinearLayout textLayout2Holder;
    LinearLayout textLayout3Holder;
    LinearLayout textLayout4Holder;
    RelativeLayout textLayout3;
    RelativeLayout textLayout2;
    RelativeLayout textLayout1;
    RelativeLayout textLayout4Container;
    RelativeLayout textsPanel;
    RelativeLayout bgPanel;
    RelativeLayout gifsPanel;
    RelativeLayout colorsPanel;
    RelativeLayout settingsPanel;
    RelativeLayout watermarkPanel;
    LinearLayoutManager linearManager;
    GridLayoutManager gridManager2;
    GridLayoutManager gridManager2b;
    GridLayoutManager gridManager2c;
    GridLayoutManager gridManager3a;
    GridLayoutManager gridManager3b;
    ImageView moreBgButton;
    ImageView moreGifButton;
    ImageView moreColorButton;
    ImageView galleryBgButton;
    /**
     * Created once in onCreate and shared by the full-screen ad, both native-ad slots and the
     * delayed show after export.
     */
    AdManager adManager;
    /**
     * Label of the watch-ad button; shouldShowWatermark rewrites it to match the "Reward"
     * preference before the dialog uses it.
     */
    String watermarkText = "REMOVE WATERMARK TO WATCH VIDEO ADs";
    int selectedShapeColor = R.color.white;
    View darkenLayer;
    ImageView shapeColorView;
    ImageView styleTab;
    ImageView style2Tab;
    ImageView textTab;
    ImageView fontTab;
    ImageView colorTab;
    ImageView bgTab;
    ImageView gifTab;
    ImageView settingsTab;
    /**
     * Null until EffectsListLoader finishes, so the style tab and back handling may set a null
     * adapter before then.
     */
    EffectAdapter effectsAdapter;
    /**
     * Null until EffectsListLoader2 finishes; nothing but the second style tab attaches it.
     */
    LottieEffectAdapter effectsAdapter2;
    AppCompatSeekBar scaleSeekBar;
    /**
     * Range 0 to twice the composition width, set in refreshTextFields, so the midpoint is the
     * composition's centre.
     */
    AppCompatSeekBar positionXSeekBar;
    AppCompatSeekBar positionYSeekBar;
    AppCompatSeekBar opacitySeekBar;
    AppCompatSeekBar text1SeekBar;
    AppCompatSeekBar text2SeekBar;
    AppCompatSeekBar text3SeekBar;
    AppCompatSeekBar text4SeekBar;
    SnowfallView snowfallView;
    public ImageView backgroundImage;

    /**
     * Brings the editing rows in line with the four layer keys. For each slot with a non-empty key
     * it shows the row, writes the key into the EditText and re-applies the stored colour and size
     * to the animation. Empty slots are hidden, so an effect with two texts shows two rows. Every
     * text, colour and size field must be non-null, because length() is called on each. When
     * applyEffect calls this after the watchers are attached, each setText also reaches that
     * slot's text watcher.
     */
    private void refreshTextFields() {
        if (text1.length() > 0) {
            editText1.setVisibility(View.VISIBLE);
            text1ColorView.setVisibility(View.VISIBLE);
            textLayout1.setVisibility(View.VISIBLE);
            editText1.setText(text1);
            if (color1.length() > 0) {
                // Color.parseColor throws IllegalArgumentException for a string it does not
                // recognise, which stops the refresh at this slot.
                applyTextColor(text1, text1ColorView, Color.parseColor(color1));
            }
            if (size1.length() > 0) {
                // The size goes to the layer named by the same key as the colour, so both
                // overrides land on one text layer.
                applyTextSize(text1, Float.valueOf(Float.parseFloat(size1)));
            }
        } else {
            editText1.setVisibility(View.GONE);
            text1ColorView.setVisibility(View.GONE);
            textLayout1.setVisibility(View.GONE);
        }
        if (text2.length() > 0) {
            editText2.setVisibility(View.VISIBLE);
            text2ColorView.setVisibility(View.VISIBLE);
            textLayout2.setVisibility(View.VISIBLE);
            editText2.setText(text2);
            if (color2.length() > 0) {
                applyTextColor(text2, text2ColorView, Color.parseColor(color2));
            }
            if (size2.length() > 0) {
                applyTextSize(text2, Float.valueOf(Float.parseFloat(size2)));
            }
        } else {
            editText2.setVisibility(View.GONE);
            text2ColorView.setVisibility(View.GONE);
            textLayout2.setVisibility(View.GONE);
        }
        if (text3.length() > 0) {
            editText3.setVisibility(View.VISIBLE);
            text3ColorView.setVisibility(View.VISIBLE);
            textLayout3.setVisibility(View.VISIBLE);
            editText3.setText(text3);
            if (color3.length() > 0) {
                applyTextColor(text3, text3ColorView, Color.parseColor(color3));
            }
            if (size3.length() > 0) {
                applyTextSize(text3, Float.valueOf(Float.parseFloat(size3)));
            }
        } else {
            editText3.setVisibility(View.GONE);
            text3ColorView.setVisibility(View.GONE);
            textLayout3.setVisibility(View.GONE);
        }
        if (text4.length() > 0) {
            editText4.setVisibility(View.VISIBLE);
            text4ColorView.setVisibility(View.VISIBLE);
            textLayout4Container.setVisibility(View.VISIBLE);
            editText4.setText(text4);
            if (color4.length() > 0) {
                applyTextColor(text4, text4ColorView, Color.parseColor(color4));
            }
            if (size4.length() > 0) {
                applyTextSize(text4, Float.valueOf(Float.parseFloat(size4)));
            }
        } else {
            editText4.setVisibility(View.GONE);
            text4ColorView.setVisibility(View.GONE);
            textLayout4Container.setVisibility(View.GONE);
        }
        if (shapeColorValue.length() > 0) {
            setShapeColor(Color.parseColor(shapeColorValue));
        } else {
            // Only the shape swatch is reset to white; no colour filter is added to the animation
            // here, so an earlier tint stays on screen.
            selectedShapeColor = R.color.white;
            shapeColorView.setColorFilter(getResources().getColor(selectedShapeColor));
        }
        // The float dimensions are refreshed here on every call. They are the composition's
        // centre, the middle of each position slider.
        animWidthValue = Float.parseFloat(animWidth);
        animHeightValue = Float.parseFloat(animHeight);
        // For example, anim_width "540" gives a range of 0 to 1080, so the centre, 540, sits in
        // the middle of the slider.
        positionXSeekBar.setMax(((int) animWidthValue) * 2);
        positionYSeekBar.setMax(((int) animHeightValue) * 2);
        // Slider positions are reset only while isPosChange is "false".
        if (isPosChange.equals("false")) {
            scaleSeekBar.setProgress(100);
            // The fraction is dropped. For example, 540.5 becomes 540.
            positionXSeekBar.setProgress((int) animWidthValue);
            positionYSeekBar.setProgress((int) animHeightValue);
        }
    }

    /**
     * Paints all five swatches white. Every swatch background must be a GradientDrawable or the
     * cast throws ClassCastException. The animation is not changed: the colour callbacks repaint
     * their swatches the next time Lottie draws, so a swatch whose layer has a colour override
     * turns coloured again right after this.
     */
    private void resetColorViews() {
        GradientDrawable bgShape;
        bgShape = (GradientDrawable) text1ColorView.getBackground();
        bgShape.setColor(getResources().getColor(R.color.white));

        bgShape = (GradientDrawable) text2ColorView.getBackground();
        bgShape.setColor(getResources().getColor(R.color.white));

        bgShape = (GradientDrawable) text3ColorView.getBackground();
        bgShape.setColor(getResources().getColor(R.color.white));

        bgShape = (GradientDrawable) text4ColorView.getBackground();
        bgShape.setColor(getResources().getColor(R.color.white));

        selectedShapeColor = R.color.white;
        bgShape = (GradientDrawable) shapeColorView.getBackground();
        bgShape.setColor(getResources().getColor(R.color.white));
    }

    /**
     * Reloads currentAnimation into the view under a new TextDelegate, starts it looping and
     * installs one typeface for all fonts. Used by the reopen branch of onCreate, where the font
     * path comes from the "fontpath" extra. Any exception is swallowed. A missing font asset makes
     * Typeface.createFromAsset throw, so neither the font delegate nor the composition listener
     * below gets installed, although the animation already plays.
     */
    private void loadAnimation(String fontPath) {
        try {
            textDelegate = new TextDelegate(animationView);
            animationView.setTextDelegate(textDelegate);
            // The same currentAnimation string is read from disk when isFromAsset is false and
            // from the APK assets when it is true.
            if (!isFromAsset) {
                animationView.setAnimationFromJson(FileUtils.readFile(currentAnimation));
            } else {
                animationView.setAnimationFromJson(FileUtils.readAsset(currentAnimation, getApplicationContext()));
            }
            animationView.playAnimation();
            animationView.loop(true);
            animationView.resumeAnimation();
            fontTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), AppConstants.FONTS_FOLDER + "/" + fontPath);
            // Every font family the composition asks for gets the same typeface. The field is read
            // at fetch time, so a later assignment to fontTypeface is what the next fetch returns.
            animationView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return fontTypeface;
                }
            });
            // Once the composition is ready, it is kept for later use, the view is switched to
            // SOFTWARE render mode and the saved X/Y are applied.
            animationView.addLottieOnCompositionLoadedListener(new EditorReloadCompositionListener(this));
        } catch (Exception e) {
        }
    }

    /**
     * Stores the new Y and sends one TRANSFORM_POSITION value built from the stored Y and X to the
     * first key path that "**" resolves to. The position slider listener is its caller.
     */
    public final void setPositionY(float valueY) {
        KeyPath keyPath = new KeyPath("**");
        // resolveKeyPath returns an empty list when no composition is loaded or nothing matches,
        // and get(0) below then throws.
        List<KeyPath> elements = animationView.resolveKeyPath(keyPath);
        // Stored before the callback is tried, so a later setPositionX still pairs with this Y
        // even if this call fails.
        fixedY = valueY;
        // Until X has been set, the stored animHeightValue is used in its place.
        Float valueX = fixedX != null ? fixedX : animHeightValue;
        try {
            // Lottie holds positions in pixels, its composition's units times Utils.dpScale().
            animationView.addValueCallback(elements.get(0), LottieProperty.TRANSFORM_POSITION, new LottieValueCallback<>(new PointF(valueY * Utils.dpScale(), valueX * Utils.dpScale())));
        } catch (IndexOutOfBoundsException e) {
            // An empty key path list is reported to the user and the position stays as it was in
            // the view.
            Toast.makeText(getApplicationContext(), "Something went wrong while setting Y axis", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirror of setPositionY: stores X, and until Y has been set the stored animWidthValue is used
     * in its place, so moving one slider first still yields a full point.
     */
    public final void setPositionX(float valueX) {
        KeyPath keyPath = new KeyPath("**");
        List<KeyPath> elements = animationView.resolveKeyPath(keyPath);
        fixedX = valueX;
        Float valueY = fixedY != null ? fixedY : animWidthValue;
        try {
            animationView.addValueCallback(elements.get(0), LottieProperty.TRANSFORM_POSITION, new LottieValueCallback<>(new PointF(valueY * Utils.dpScale(), valueX * Utils.dpScale())));
        } catch (IndexOutOfBoundsException e) {
            Toast.makeText(getApplicationContext(), "Something went wrong while setting X axis", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders the current preview to an MP4 at the given height, which the save dialog passes as
     * 540, 720 or 1080. It shows a full-screen, non-cancelable progress dialog and hides the
     * signature button, then starts the renderer in one of two ways. Both ways only post their
     * task to a main-thread Handler, so the task runs after this method returns, by which time
     * progressListener below is assigned. Completion and the caught failure both restore the
     * hidden views and dismiss the dialog.
     */
    public final void exportVideo(final int videoHeight) {
        bgImageView.setVisibility(View.VISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(LEditCustomActivity.this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.loading_alert, null);
        RelativeLayout nativeAdLayout = (RelativeLayout) view.findViewById(R.id.adContainer);
        // A native ad is shown in the dialog only when "ExportAds" is on and "ExportNative" is
        // "admob" or "fb"; any other combination hides the ad slot.
        if (prefs.getBoolean("ExportAds", false) == true) {
            if (prefs.getString("ExportNative", "admob").equals("admob")) {
                adManager.loadNativeAd(this, nativeAdLayout);
            } else if (prefs.getString("ExportNative", "admob").equals("fb")) {
                adManager.loadFacebookNativeAd(getApplicationContext(), this, nativeAdLayout);
            } else {
                nativeAdLayout.setVisibility(View.GONE);
            }
        } else {
            nativeAdLayout.setVisibility(View.GONE);
        }
        progressBar = (TextRoundCornerProgressBar) view.findViewById(R.id.progress);
        builder.setView(view);
        progressDialog = builder.create();
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationnew;
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // Clears only the blur-behind bit and keeps every other window flag already set.
        params.flags = ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND & params.flags;
        progressDialog.getWindow().setAttributes(params);
        progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        progressDialog.setCancelable(false);
        progressDialog.show();
        signatureButton.setVisibility(View.GONE);

        // The "save_path" directory is created with any missing parents before the renderer writes
        // there.
        String outputPath = prefs.getString("save_path", "");
        File dirFile = new File(outputPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The renderer's context shows its error dialog, which needs this screen's window.
        LottieMovieRenderer movieRenderer = new LottieMovieRenderer(LEditCustomActivity.this, previewFrame, backgroundImage, animationView, videoHeight);
        File file = new File(outputPath);
        Log.i("LRenderer", "Generating movie...");
        LottieMovieRenderer.setVideoSize(movieRenderer.videoSize);
        // The name holds a two-digit year, then month, day, hour, minute and second, so names sort
        // by time; two exports within the same second get the same name.
        String videoFilename = new SimpleDateFormat("'Moviefontz_'yyMMddHHmmss'.mp4'").format(new Date());
        // A renderer that already has an outputPath gets it registered and is started five seconds
        // later by MovieStartTask, with the dialog showing throughout.
        if (movieRenderer.outputPath != null) {
            Log.i("LRenderer", "init: have video path");
            LottieMovieRenderer.setVideoPath(movieRenderer.context, movieRenderer.outputPath);
            new Handler().postDelayed(new MovieStartTask(movieRenderer, file, videoFilename), 5000);
        } else {
            try {
                File videoFile = new File(file, videoFilename);
                movieRenderer.setContainerWidth(movieRenderer.videoSize[1]);
                try {
                    // Writes into the save directory under the timestamped name; PlainFrameTask is
                    // posted afterwards to the same Handler that it receives.
                    movieRenderer.renderToFile(videoFile);
                    Handler receiver = new Handler();
                    PlainFrameTask plainFrameTask = new PlainFrameTask(movieRenderer, receiver, videoFile);
                    receiver.post(plainFrameTask);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // Rethrown so that the outer catch, besides this stack trace, also restores
                    // the editor and shows the error dialog.
                    throw ex;
                }
                Log.i("LRenderer", "Movie generation complete");
            } catch (Exception e) {
                // The failed render gives the editor back as completion does, and says why.
                bgImageView.setVisibility(View.GONE);
                signatureButton.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                movieRenderer.showDialog("Rendering error", "Movie generation FAILED\nTry another phone that has newer version of android");
                Log.e("LRenderer", "Movie generation FAILED", e);
            }
        }
        // Assigned after the render is set going, which holds for the posted tasks because they
        // cannot run before this method returns.
        movieRenderer.progressListener = new BaseRenderer.ProgressListener() {

            @Override
            public void onProgress(float progress) {
                // The fraction is dropped, so 99.7 shows as "99%" and the bar fills only in whole
                // steps.
                int prog = (int) progress;
                progressBar.setProgress(prog);
                progressBar.setSecondaryProgress(prog);
                progressBar.setProgressText(prog + "%");
            }

            @Override
            public void onComplete(File videoFile) {
                bgImageView.setVisibility(View.GONE);
                signatureButton.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                Uri.fromFile(videoFile);
                // Has the media scanner index the new file so gallery apps can list it; the
                // callback only logs the path and the URI it got.
                MediaScannerConnection.scanFile(LEditCustomActivity.this, new String[]{videoFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
                // The share screen receives the absolute path of the finished video under
                // "filePath".
                Intent intent = new Intent(getApplicationContext(), LShareActivity.class);
                intent.putExtra("filePath", videoFile.getAbsolutePath());
                startActivity(intent);
                adManager.startDelayedShow();
            }
        };
    }

    /**
     * Opens a colour picker with 50 preset colours from resources and no alpha channel. The tag
     * chooses what a pick does: "Edit" recolours the text layer keyed by layerName and stores the
     * colour in the slot owning colorView, while "Shape" tints the whole animation. The tag is
     * also the fragment tag the dialog is shown under.
     */
    public final void showColorPicker(int initialColor, final String layerName, final ImageView colorView, final String tag) {
        ColorPickerDialog colorPicker = new ColorPickerDialog();
        colorPicker.withColor(initialColor);
        colorPicker.withAlphaEnabled(false);
        colorPicker.withPresets(ContextCompat.getColor(this, R.color.color1), ContextCompat.getColor(this, R.color.color2), ContextCompat.getColor(this, R.color.color3), ContextCompat.getColor(this, R.color.color4), ContextCompat.getColor(this, R.color.color5), ContextCompat.getColor(this, R.color.color6), ContextCompat.getColor(this, R.color.color7), ContextCompat.getColor(this, R.color.color8), ContextCompat.getColor(this, R.color.color9), ContextCompat.getColor(this, R.color.color10), ContextCompat.getColor(this, R.color.color11), ContextCompat.getColor(this, R.color.color12), ContextCompat.getColor(this, R.color.color13), ContextCompat.getColor(this, R.color.color14), ContextCompat.getColor(this, R.color.color15), ContextCompat.getColor(this, R.color.color16), ContextCompat.getColor(this, R.color.color17), ContextCompat.getColor(this, R.color.color18), ContextCompat.getColor(this, R.color.color19), ContextCompat.getColor(this, R.color.color20), ContextCompat.getColor(this, R.color.color21), ContextCompat.getColor(this, R.color.color22), ContextCompat.getColor(this, R.color.color23), ContextCompat.getColor(this, R.color.color24), ContextCompat.getColor(this, R.color.color25), ContextCompat.getColor(this, R.color.color26), ContextCompat.getColor(this, R.color.color27), ContextCompat.getColor(this, R.color.color28), ContextCompat.getColor(this, R.color.color29), ContextCompat.getColor(this, R.color.color30), ContextCompat.getColor(this, R.color.color31), ContextCompat.getColor(this, R.color.color32), ContextCompat.getColor(this, R.color.color33), ContextCompat.getColor(this, R.color.color34), ContextCompat.getColor(this, R.color.color35), ContextCompat.getColor(this, R.color.color36), ContextCompat.getColor(this, R.color.color37), ContextCompat.getColor(this, R.color.color38), ContextCompat.getColor(this, R.color.color39), ContextCompat.getColor(this, R.color.color40), ContextCompat.getColor(this, R.color.color41), ContextCompat.getColor(this, R.color.color42), ContextCompat.getColor(this, R.color.color43), ContextCompat.getColor(this, R.color.color44), ContextCompat.getColor(this, R.color.color45), ContextCompat.getColor(this, R.color.color46), ContextCompat.getColor(this, R.color.color47), ContextCompat.getColor(this, R.color.color48), ContextCompat.getColor(this, R.color.color49), ContextCompat.getColor(this, R.color.color50));
        colorPicker.withListener(new OnColorPickedListener() {
            @Override
            public void onColorPicked(Object pickerView, int color) {
                if (tag.equals("Edit")) {
                    applyTextColor(layerName, colorView, color);
                    // The slot keeps the picked colour, so its size slider re-applies this one.
                    String picked = String.format("#%08X", color);
                    // Views are matched by identity; only the four text swatches come here with
                    // tag "Edit", so the final else is slot 4.
                    if (colorView == text1ColorView) {
                        color1 = picked;
                    } else if (colorView == text2ColorView) {
                        color2 = picked;
                    } else if (colorView == text3ColorView) {
                        color3 = picked;
                    } else {
                        color4 = picked;
                    }
                    return;
                }
                if (tag.equals("Shape")) {
                    setShapeColor(color);
                }
            }
        });
        colorPicker.show(getSupportFragmentManager(), tag);
    }

    /**
     * Switches the editor to another asset effect. It copies the item's texts, colours, shape
     * colour, dimensions and position flag into the fields, refreshes the rows and sliders, then
     * loads the named asset and re-applies the overrides once that composition is parsed. With
     * keepPosition false, xPosition and yPosition keep their previous values.
     */
    public final void applyEffect(EffectItem effectItem, boolean keepPosition) {
        String animationName = effectItem.effectName;
        text1 = effectItem.text1;
        text2 = effectItem.text2;
        text3 = effectItem.text3;
        text4 = effectItem.text4;
        color1 = effectItem.color1;
        color2 = effectItem.color2;
        color3 = effectItem.color3;
        color4 = effectItem.color4;
        shapeColorValue = effectItem.colorShape;
        animWidth = effectItem.animWidth;
        animHeight = effectItem.animHeight;
        isPosChange = effectItem.isPosChange;
        if (keepPosition) {
            xPosition = effectItem.xPosition;
            yPosition = effectItem.yPosition;
        }
        // The static field outlives this activity, which lets a later reopened editor restore this
        // effect.
        AppConstants.selectedEffect = effectItem;
        // Besides the rows, this recomputes animWidthValue and animHeightValue and the slider
        // ranges from the dimensions just copied.
        refreshTextFields();
        currentAnimation = animationName;
        // Effect names from the lists are asset paths, and currentAnimation keeps that name, so a
        // later loadAnimation must read it from assets.
        isFromAsset = true;
        resetColorViews();
        // These override the reset done by refreshTextFields. Scale goes to 50, and X and Y go to
        // the composition's centre. For example, anim_width "270" puts the X slider at 270.
        scaleSeekBar.setProgress(50);
        positionXSeekBar.setProgress((int) animWidthValue);
        positionYSeekBar.setProgress((int) animHeightValue);
        textDelegate = new TextDelegate(animationView);
        animationView.setTextDelegate(textDelegate);
        // setAnimation with a string name loads that file from the app's assets and parses it
        // asynchronously, which is why the re-apply waits for the listener below.
        animationView.setAnimation(animationName);
        animationView.playAnimation();
        animationView.loop(true);
        animationView.resumeAnimation();
        animationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                LEditCustomActivity.this.composition = composition;
                animationView.setRenderMode(RenderMode.SOFTWARE);
                // The colours and sizes applied above went to the layers of the composition this
                // one replaces, so they are applied again to the loaded one.
                String[] texts = {text1, text2, text3, text4}, colors = {color1, color2, color3, color4}, sizes = {size1, size2, size3, size4};
                ImageView[] colorViews = {text1ColorView, text2ColorView, text3ColorView, text4ColorView};
                // Slot i uses texts[i] as the layer key; a slot with an empty key is skipped, and
                // so is an override whose string is empty.
                for (int i = 0; i < texts.length; i++) {
                    if (texts[i].length() > 0 && colors[i].length() > 0) {
                        applyTextColor(texts[i], colorViews[i], Color.parseColor(colors[i]));
                    }
                    if (texts[i].length() > 0 && sizes[i].length() > 0) {
                        applyTextSize(texts[i], Float.parseFloat(sizes[i]));
                    }
                }
                if (shapeColorValue.length() > 0) {
                    setShapeColor(Color.parseColor(shapeColorValue));
                }
            }
        });
    }

    /**
     * Passes AppConstants.getFlax for the given name to the snowfall view, restarts it and then
     * sets frozen on every snowflake it holds; when the view has no snowflake array yet, nothing
     * is frozen.
     */
    public final void applySnowfall(String name) {
        snowfallView.setFlax(AppConstants.getFlax(getApplicationContext(), name));
        snowfallView.restartFalling();
        Snowflake[] flakes = snowfallView.snowflakes;
        if (flakes != null) {
            int flakeCount = flakes.length;
            int flakeNum = 0;
            while (flakeNum < flakeCount) {
                Snowflake snowflake = flakes[flakeNum];
                snowflake.frozen = true;
                flakeNum++;
            }
        }
    }

    /**
     * Adds a COLOR callback for every element matching "**" then layerName, meaning a layer with
     * that name at any depth. getValue runs while Lottie draws, so the swatch is painted during
     * drawing, on every frame, and stays unpainted if the key matches nothing.
     */
    public final void applyTextColor(final String layerName, final ImageView colorView, final int color) {
        animationView.addValueCallback(new KeyPath("**", layerName), LottieProperty.COLOR, new LottieValueCallback<Integer>() {
            @Override
            public Integer getValue(LottieFrameInfo<Integer> frameInfo) {
                GradientDrawable bgShape = (GradientDrawable) colorView.getBackground();
                bgShape.setColor(color);
                return color;
            }
        });
    }

    /**
     * Fixes TEXT_SIZE for every element matching "**" then layerName to one constant, which the
     * callback returns for every frame.
     */
    public final void applyTextSize(final String layerName, final Float textSize) {
        KeyPath keyPath = new KeyPath("**", layerName);
        animationView.addValueCallback(keyPath, LottieProperty.TEXT_SIZE, new LottieValueCallback<Float>() {
            @Override
            public Float getValue(LottieFrameInfo<Float> frameInfo) {
                return textSize;
            }
        });
    }

    /**
     * Decides from the "Reward" preference whether the watermark must still be removed by watching
     * an ad, and sets the button label to match. "dailywatch" returns true unless the stored day
     * of month equals today's; "watch" always returns true; any other value, including the default
     * "nowatch", returns false. For example, with 14 stored, it returns false on the 14th and true
     * on the 15th.
     */
    final boolean shouldShowWatermark() {
        boolean shouldShow = false;
        Calendar calendar = Calendar.getInstance();
        int dayOfMonth = calendar.get(Calendar.DATE);

        // The stored day is written by the reward callback in onCreate; 0 before any reward, which
        // never equals a real day of month.
        int presentDay = prefs.getInt("dayofmonth", 0);
        if (prefs.getString("Reward", "nowatch").equals("dailywatch")) {
            watermarkText = "REMOVE WATERMARK FOR ONE DAY TO WATCH VIDEO ADs";
            if (presentDay != dayOfMonth) {
                shouldShow = true;
            }
        } else if (prefs.getString("Reward", "nowatch").equals("watch")) {
            watermarkText = "REMOVE WATERMARK TO WATCH VIDEO ADs";

            shouldShow = true;
        }
        return shouldShow;
    }

    /**
     * Tints every element matching "**" with a SRC_ATOP filter in the given colour, which keeps
     * each shape's alpha and replaces its colour. selectedShapeColor and the swatch change only
     * inside getValue, that is, when the animation next draws.
     */
    public final void setShapeColor(final int color) {
        animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                selectedShapeColor = color;
                GradientDrawable bgShape = (GradientDrawable) shapeColorView.getBackground();
                bgShape.setColor(color);
                return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    public final void setBackgroundImage(String path) {
        // Recorded before the load starts, so currentBgPath names the requested image even while
        // it is still loading.
        currentBgPath = path;
        ImageRequest.with(backgroundImage).load(path).start();
    }

    /**
     * Clears any image first, so the plain colour set on the view's background is what shows;
     * "color" marks this choice in currentBgPath.
     */
    public final void setBackgroundColor(int color) {
        this.bgColor = color;
        currentBgPath = "color";
        backgroundImage.setImageBitmap(null);
        backgroundImage.setBackgroundColor(bgColor);
    }

    /**
     * Marks as selected only the one of the eight bottom tabs whose id matches and deselects the
     * rest; an id that matches none leaves all eight deselected.
     */
    public final void selectBottomTab(int id) {
        int[] bottomTabIds = new int[]{R.id.iv_btm_style, R.id.iv_btm_style2, R.id.iv_btm_text, R.id.iv_btm_font, R.id.iv_btm_color, R.id.iv_btm_bg, R.id.iv_btm_gif, R.id.iv_btm_settings};
        for (int i = 0; i < bottomTabIds.length; i++) {
            if (id == bottomTabIds[i]) {
                findViewById(bottomTabIds[i]).setSelected(true);
            } else {
                findViewById(bottomTabIds[i]).setSelected(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            File bgDir = new File(prefs.getString("bg_path", ""));
            if (!bgDir.exists()) {
                // mkdir creates only the last path element, so the parent of "bg_path" must
                // already exist.
                bgDir.mkdir();
            }
            // Assumes the result carries the "ImagePickerImages" list with at least one image; a
            // missing or empty list throws here.
            PickedImage mPickedImage = (PickedImage) data.getParcelableArrayListExtra("ImagePickerImages").get(0);
            Intent intent = new Intent(this, LCropActivity.class);
            intent.putExtra("from", "edit");
            intent.putExtra("image_uri", mPickedImage.uri);
            startActivity(intent);

        } else if (requestCode == BG_ONLINE && resultCode == RESULT_OK) {
            bgAdapter.notifyDataSetChanged();
        } else if (requestCode == GIF_ONLINE && resultCode == RESULT_OK) {
            gifsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (textsPanel.getVisibility() == View.VISIBLE || fontsRecycler.getVisibility() == View.VISIBLE || colorsPanel.getVisibility() == View.VISIBLE || bgPanel.getVisibility() == View.VISIBLE || gifsPanel.getVisibility() == View.VISIBLE || settingsPanel.getVisibility() == View.VISIBLE) {
            textsPanel.setVisibility(View.GONE);
            fontsRecycler.setVisibility(View.GONE);
            colorsPanel.setVisibility(View.GONE);
            bgPanel.setVisibility(View.GONE);
            gifsPanel.setVisibility(View.GONE);
            settingsPanel.setVisibility(View.GONE);
            effectsPanelHolder.setVisibility(View.VISIBLE);
            effectsRecycler.setAdapter(effectsAdapter);
        } else if (style2Tab.isSelected()) {
            effectsRecycler.setAdapter(effectsAdapter);
            textsPanel.setVisibility(View.GONE);
            fontsRecycler.setVisibility(View.GONE);
            colorsPanel.setVisibility(View.GONE);
            bgPanel.setVisibility(View.GONE);
            gifsPanel.setVisibility(View.GONE);
            settingsPanel.setVisibility(View.GONE);
            effectsPanelHolder.setVisibility(View.VISIBLE);
            effectsRecycler.setAdapter(effectsAdapter);
        } else {
            super.onBackPressed();
            return;
        }
        // Shared tail of both handled cases, so either one ends on the visible first effect list
        // with the first style tab selected.
        effectsRecycler.setVisibility(View.VISIBLE);
        selectBottomTab(R.id.iv_btm_style);
    }

    /**
     * Request codes for the online background and GIF screens, kept apart from 100, which
     * onActivityResult treats as the image picker.
     */
    private static final int BG_ONLINE = 101;
    private static final int GIF_ONLINE = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lactivity_edit_custom_layout);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        instance = this;

        isFromAsset = false;

        adManager = new AdManager();
        watermarkRemoved = false;
        if (prefs.getBoolean("ExportAds", false)) {
            Random random = new Random();
            // nextInt(2) gives 0 or 1, so with "ExportAds" on a full-screen ad is loaded on about
            // half of the opens.
            int randomValue = random.nextInt(2);
            if (randomValue == 1) {
                adManager.loadFullAd(this, getApplicationContext());
            }
        }

        RelativeLayout nativeadLayout = (RelativeLayout) findViewById(R.id.adContainer);
        // "EditNative" chooses the banner source; the default "blank", or any other value, hides
        // the slot.
        if (prefs.getString("EditNative", "blank").equals("admob")) {
            AdManager.loadBannerAd(getApplicationContext(), nativeadLayout, true, AdSize.BANNER);
        } else if (prefs.getString("EditNative", "blank").equals("fb")) {
            adManager.loadFacebookNativeBannerAd(getApplicationContext(), this, nativeadLayout,
                    NativeBannerAdView.Type.HEIGHT_50);
        } else {
            nativeadLayout.setVisibility(View.GONE);
        }

        rewardListener = new RewardedAdCallback() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The reward callback records today's day of month, which shouldShowWatermark
                // compares against. The failed-to-show callback below only hides the panel for this
                // session and stores nothing.
                watermarkPanel.setVisibility(View.GONE);
                watermarkRemoved = true;
                int dayOfMonth = Calendar.getInstance().get(Calendar.DATE);
                prefsEditor.putInt("dayofmonth", dayOfMonth);
                // commit writes the preference synchronously, so the stored day is on disk before
                // the panel check can run again.
                prefsEditor.commit();
            }

            @Override
            public void onRewardedAdFailedToShow(int i) {
                super.onRewardedAdFailedToShow(i);
                watermarkPanel.setVisibility(View.GONE);
                watermarkRemoved = true;
            }
        };

        backgroundImage = (ImageView) findViewById(R.id.main_image_view);
        backButton = (ImageView) findViewById(R.id.ivback);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        effectsPanelHolder = (LinearLayout) findViewById(R.id.li_effects1);
        darkenLayer = findViewById(R.id.darken_layer);
        snowSwitch = (ImageView) findViewById(R.id.iv_snow_switch);
        snowfallView = (SnowfallView) findViewById(R.id.sf_snowfall);
        scaleSeekBar = (AppCompatSeekBar) findViewById(R.id.scaleSeekBar);
        positionXSeekBar = (AppCompatSeekBar) findViewById(R.id.sb_positionx);
        positionYSeekBar = (AppCompatSeekBar) findViewById(R.id.sb_positiony);
        opacitySeekBar = (AppCompatSeekBar) findViewById(R.id.sb_opacity);
        text1SeekBar = (AppCompatSeekBar) findViewById(R.id.text1SeekBar);
        text2SeekBar = (AppCompatSeekBar) findViewById(R.id.text2SeekBar);
        text3SeekBar = (AppCompatSeekBar) findViewById(R.id.text3SeekBar);
        text4SeekBar = (AppCompatSeekBar) findViewById(R.id.text4SeekBar);
        textLayout1Holder = (LinearLayout) findViewById(R.id.llet1);
        textLayout2Holder = (LinearLayout) findViewById(R.id.llet2);
        textLayout3Holder = (LinearLayout) findViewById(R.id.llet3);
        textLayout4Holder = (LinearLayout) findViewById(R.id.llet4);
        editText1 = (EditText) findViewById(R.id.et_edittext1);
        editText2 = (EditText) findViewById(R.id.et_edittext2);
        editText3 = (EditText) findViewById(R.id.et_edittext3);
        editText4 = (EditText) findViewById(R.id.et_edittext4);
        shapeColorView = (ImageView) findViewById(R.id.view_shape);
        text1ColorView = (ImageView) findViewById(R.id.view_et1);
        text2ColorView = (ImageView) findViewById(R.id.view_et2);
        text3ColorView = (ImageView) findViewById(R.id.view_et3);
        text4ColorView = (ImageView) findViewById(R.id.view_et4);
        bgImageView = (ImageView) findViewById(R.id.iv_bgimg);
        previewFrame = (FrameLayout) findViewById(R.id.frameLayout2);
        signatureButton = (ImageButton) findViewById(R.id.main_signature_btn);
        textsPanel = (RelativeLayout) findViewById(R.id.rl_texts);
        settingsPanel = (RelativeLayout) findViewById(R.id.rl_settings);
        watermarkPanel = (RelativeLayout) findViewById(R.id.rl_watermark);
        styleTab = (ImageView) findViewById(R.id.iv_btm_style);
        style2Tab = (ImageView) findViewById(R.id.iv_btm_style2);
        textTab = (ImageView) findViewById(R.id.iv_btm_text);
        fontTab = (ImageView) findViewById(R.id.iv_btm_font);
        colorTab = (ImageView) findViewById(R.id.iv_btm_color);
        bgTab = (ImageView) findViewById(R.id.iv_btm_bg);
        gifTab = (ImageView) findViewById(R.id.iv_btm_gif);
        settingsTab = (ImageView) findViewById(R.id.iv_btm_settings);
        // The editor opens on the first style tab, matching the effect list that EffectsListLoader
        // attaches.
        selectBottomTab(R.id.iv_btm_style);

        styleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectsRecycler.setAdapter(effectsAdapter);
                selectBottomTab(R.id.iv_btm_style);
                effectsRecycler.setVisibility(View.VISIBLE);
                fontsRecycler.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                textsPanel.setVisibility(View.GONE);
                settingsPanel.setVisibility(View.GONE);
                gifsPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
            }
        });
        // The second style tab is the only way effectsAdapter2 reaches the screen; the recycler
        // keeps its grid layout manager.
        style2Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectsRecycler.setAdapter(effectsAdapter2);
                selectBottomTab(R.id.iv_btm_style2);
                effectsRecycler.setVisibility(View.VISIBLE);
                fontsRecycler.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                textsPanel.setVisibility(View.GONE);
                settingsPanel.setVisibility(View.GONE);
                gifsPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
            }
        });
        // Each tab handler marks its own tab, shows its panel and hides the other six, so exactly
        // one of the seven panels is visible after any tab click.
        textTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBottomTab(R.id.iv_btm_text);
                textsPanel.setVisibility(View.VISIBLE);
                settingsPanel.setVisibility(View.GONE);
                effectsRecycler.setVisibility(View.GONE);
                fontsRecycler.setVisibility(View.GONE);
                gifsPanel.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
            }
        });
        fontTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBottomTab(R.id.iv_btm_font);
                fontsRecycler.setVisibility(View.VISIBLE);
                effectsRecycler.setVisibility(View.GONE);
                gifsPanel.setVisibility(View.GONE);
                textsPanel.setVisibility(View.GONE);
                settingsPanel.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
            }
        });
        colorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBottomTab(R.id.iv_btm_color);
                colorsPanel.setVisibility(View.VISIBLE);
                gifsPanel.setVisibility(View.GONE);
                fontsRecycler.setVisibility(View.GONE);
                effectsRecycler.setVisibility(View.GONE);
                textsPanel.setVisibility(View.GONE);
                settingsPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
            }
        });
        bgTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBottomTab(R.id.iv_btm_bg);
                bgPanel.setVisibility(View.VISIBLE);
                colorsPanel.setVisibility(View.GONE);
                gifsPanel.setVisibility(View.GONE);
                fontsRecycler.setVisibility(View.GONE);
                effectsRecycler.setVisibility(View.GONE);
                textsPanel.setVisibility(View.GONE);
                settingsPanel.setVisibility(View.GONE);
            }
        });
        gifTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBottomTab(R.id.iv_btm_gif);
                gifsPanel.setVisibility(View.VISIBLE);
                fontsRecycler.setVisibility(View.GONE);
                effectsRecycler.setVisibility(View.GONE);
                textsPanel.setVisibility(View.GONE);
                settingsPanel.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
            }
        });
        settingsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBottomTab(R.id.iv_btm_settings);
                settingsPanel.setVisibility(View.VISIBLE);
                textsPanel.setVisibility(View.GONE);
                fontsRecycler.setVisibility(View.GONE);
                effectsRecycler.setVisibility(View.GONE);
                gifsPanel.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
            }
        });


        // Goes through onBackPressed, so the arrow first closes an open panel just as the system
        // back does.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three buttons starts exportVideo with its height in pixels;
                // dismissing the dialog does nothing.
                new CustomAlertDialog.Builder(LEditCustomActivity.this).setStyle(CustomAlertDialog.Style.BOTTOM).setTitle(getResources().getString(R.string.Resolution_theme)).setMessage(getResources().getString(R.string.Resolution_theme_confirmation)).addButton("540", getResources().getColor(R.color.main_app_bg_color), CustomAlertDialog.ButtonStyle.FILLED, CustomAlertDialog.ButtonAlignment.FULL_WIDTH, new CustomAlertDialog.Callback() {
                    @Override
                    public void onEvent() {
                        exportVideo(540);
                    }
                }).addButton("720", getResources().getColor(R.color.main_app_bg_color), CustomAlertDialog.ButtonStyle.FILLED, CustomAlertDialog.ButtonAlignment.FULL_WIDTH, new CustomAlertDialog.Callback() {
                    @Override
                    public void onEvent() {
                        exportVideo(720);
                    }
                }).addButton("1080", getResources().getColor(R.color.main_app_bg_color), CustomAlertDialog.ButtonStyle.FILLED, CustomAlertDialog.ButtonAlignment.FULL_WIDTH, new CustomAlertDialog.Callback() {
                    @Override
                    public void onEvent() {
                        exportVideo(1080);
                    }
                }).setOnDismiss(new CustomAlertDialog.Callback() {
                    @Override
                    public void onEvent() {
                    }
                }).show();
            }
        });

        watermarkPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline clicks only show a toast. Online, an ad dialog is offered when
                // shouldShowWatermark is true; otherwise the panel is hidden at once, for example
                // with "Reward" at "nowatch" or a daily reward already earned today.
                if (ConnectivityChecker.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                    if (shouldShowWatermark()) {
                        new CustomAlertDialog.Builder(LEditCustomActivity.this).setStyle(CustomAlertDialog.Style.BOTTOM).setTitle(getResources().getString(R.string.remove_theme)).setMessage(getResources().getString(R.string.remove_theme_confirmation)).addButton(watermarkText, Color.WHITE, CustomAlertDialog.ButtonStyle.FILLED, CustomAlertDialog.ButtonAlignment.FULL_WIDTH, new EditorWatchAdListener(LEditCustomActivity.this)).addButton("CANCEL", Color.RED, CustomAlertDialog.ButtonStyle.FILLED, CustomAlertDialog.ButtonAlignment.FULL_WIDTH, new CustomAlertDialog.Callback() {
                            @Override
                            public void onEvent() {
                            }
                        }).setOnDismiss(new CustomAlertDialog.Callback() {
                            @Override
                            public void onEvent() {
                            }
                        }).show();
                    } else {
                        watermarkPanel.setVisibility(View.GONE);
                        watermarkRemoved = true;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Connect To Internet! To Remove Watermark", Toast.LENGTH_LONG).show();
                }
            }
        });
        snowSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility;
                // The snowfall view and the snow list are always toggled together, and the switch
                // image shows the new state.
                if (snowfallView.getVisibility() == View.VISIBLE) {
                    snowSwitch.setBackgroundResource(R.drawable.snow_switch_off);
                    visibility = View.GONE;
                } else {
                    snowSwitch.setBackgroundResource(R.drawable.snow_switch_on);
                    visibility = View.VISIBLE;
                }
                snowfallView.setVisibility(visibility);
                snowRecycler.setVisibility(visibility);

            }
        });


        // getExtras must return a bundle. Each string key read below is needed too: a missing key
        // gives null, and refreshTextFields or the float parses then throw.
        Bundle extras = getIntent().getExtras();
        subName = extras.getString("subname");
        effectName = extras.getString("Effect_name");
        text1 = extras.getString("edittext1");
        text2 = extras.getString("edittext2");
        text3 = extras.getString("edittext3");
        text4 = extras.getString("edittext4");
        bgUrl = extras.getString("bg_url");
        color1 = extras.getString("color1");
        color2 = extras.getString("color2");
        color3 = extras.getString("color3");
        color4 = extras.getString("color4");
        size1 = extras.getString("size1");
        size2 = extras.getString("size2");
        size3 = extras.getString("size3");
        size4 = extras.getString("size4");
        // The key spelling matches the "is_pos_chnage" field the effect loaders read from JSON.
        isPosChange = extras.getString("is_pos_chnage");

        shapeColorValue = extras.getString("color_shape");
        thumbImage = extras.getString("thumb_img");
        animWidth = extras.getString("anim_width");
        animHeight = extras.getString("anim_height");
        scale = extras.getString("Scale");
        xPosition = extras.getString("X_position");
        yPosition = extras.getString("Y_position");
        fontFile = extras.getString("font_file");
        opacity = extras.getString("Opacity");
        isNew = extras.getString("isnew");
        isDownload = extras.getString("isdownload");
        isAvailable = extras.getString("isavailable");
        isOnline = extras.getBoolean("isOnline");

        // Everything before the last underscore names the parent folder. For example, subName
        // "abc_2" gives "<bg_path>/abc/abc_2/", and "a_b_2" gives "<bg_path>/a_b/a_b_2/".
        if (subName.contains("_")) {
            animationFolder = prefs.getString("bg_path", "") + "/" + subName.substring(0, subName.lastIndexOf('_')) + "/" + subName + "/";
        }

        animWidthValue = Float.parseFloat(animWidth);
        animHeightValue = Float.parseFloat(animHeight);

        // Decided once at open; the watermark panel's click handler re-checks it later.
        if (shouldShowWatermark()) {
            watermarkPanel.setVisibility(View.VISIBLE);
        } else {
            watermarkPanel.setVisibility(View.GONE);
        }

        effectsRecycler = (RecyclerView) findViewById(R.id.rv_effects);
        fontsRecycler = (RecyclerView) findViewById(R.id.rv_fonts);
        bgRecycler = (RecyclerView) findViewById(R.id.rv_bg);
        gifsRecycler = (RecyclerView) findViewById(R.id.rv_gifs);
        colorsRecycler = (RecyclerView) findViewById(R.id.rv_colors);
        snowRecycler = (RecyclerView) findViewById(R.id.rv_snow);
        bgPanel = (RelativeLayout) findViewById(R.id.rl_bg);
        moreBgButton = (ImageView) findViewById(R.id.iv_more_bg);
        gifsPanel = (RelativeLayout) findViewById(R.id.rl_gifs);
        moreGifButton = (ImageView) findViewById(R.id.iv_more_gif);
        colorsPanel = (RelativeLayout) findViewById(R.id.rl_colors);
        textLayout1 = (RelativeLayout) findViewById(R.id.lltext1);
        textLayout2 = (RelativeLayout) findViewById(R.id.lltext2);
        textLayout3 = (RelativeLayout) findViewById(R.id.lltext3);
        textLayout4Container = (RelativeLayout) findViewById(R.id.lltext4);
        moreColorButton = (ImageView) findViewById(R.id.iv_more_color);
        galleryBgButton = (ImageView) findViewById(R.id.iv_gallery_bg);

        // An effect file that can't be read, or JSON that doesn't parse, here or on a later
        // reload, is reported and the editor stays.
        LottieListener<Throwable> effectFailed = new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable error) {
                Toast.makeText(getApplicationContext(), "Something went wrong while loading the effect", Toast.LENGTH_SHORT).show();
            }
        };
        animationView.setFailureListener(effectFailed);

        // An empty "fontpath" means a fresh open from the effect list; a non-empty one means the
        // editor is reopened and restores the last animation, background and watermark state from
        // the extras.
        String fontPath = getIntent().getExtras().getString("fontpath", "");
        if (fontPath.length() == 0) {
            // A fresh open forgets any effect picked in an earlier editor, so the reopen branch
            // only restores effects picked since this open.
            AppConstants.selectedEffect = null;
            // A bgUrl naming "Image1.jpg" is read from the "bg_path" folder with no disk cache, so
            // a file rewritten under that name is read fresh.
            if (bgUrl.contains("Image1.jpg")) {
                Glide.with(LEditCustomActivity.this)
                        .load(prefs.getString("bg_path", "") + "/" + bgUrl).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(backgroundImage);
                currentBgPath = prefs.getString("bg_path", "") + "/" + bgUrl;
            } else {
                ImageRequest.with(backgroundImage).load(animationFolder + bgUrl).start();
                currentBgPath = animationFolder + bgUrl;
            }

            textDelegate = new TextDelegate(animationView);
            animationView.setTextDelegate(textDelegate);

            try {
                // A non-null folder means the effect JSON lives on disk there; otherwise it is
                // read from assets under subName.
                if (animationFolder != null) {
                    animationView.setAnimationFromJson(FileUtils.readFile(animationFolder + effectName));
                    currentAnimation = animationFolder + effectName;

                } else {
                    animationView.setAnimationFromJson(FileUtils.readAsset(subName + "/" + effectName, getApplicationContext()));
                    currentAnimation = subName + "/" + effectName;
                    isFromAsset = true;
                }

            } catch (Exception e) {
                // A read failure goes to the same listener as Lottie's own load failures, so both
                // show the same toast.
                effectFailed.onResult(e);
            }

            animationView.playAnimation();
            animationView.loop(true);
            animationView.resumeAnimation();
            // Unlike loadAnimation, this is outside any try, so a missing font asset throws out of
            // onCreate.
            fontTypeface = Typeface.createFromAsset(getAssets(), AppConstants.FONTS_FOLDER + "/" + fontFile);
            animationView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return fontTypeface;
                }
            });
            // Once loaded, the composition is kept, rendered in software and given the saved X/Y.
            animationView.addLottieOnCompositionLoadedListener(new EditorStartCompositionListener(this));
        } else {
            watermarkRemoved = getIntent().getExtras().getBoolean("isWatermarkremove", false);
            if (watermarkRemoved) {
                watermarkPanel.setVisibility(View.GONE);
            }
            // Defaults to true when the extra is absent, so currentAnimation is then read from
            // assets.
            isFromAsset = getIntent().getExtras().getBoolean("isfromAsset", true);
            currentAnimation = getIntent().getExtras().getString("lastAnimation", "");
            // When this editor switched effects, applyEffect set AppConstants.selectedEffect (a
            // fresh open clears it). Its text, colour and size fields replace the ones read from the
            // extras above, which otherwise still describe the effect showing.
            if (isFromAsset && AppConstants.selectedEffect != null) {
                EffectItem effectItem = AppConstants.selectedEffect;
                String fontPathAsset = getIntent().getExtras().getString("fontpath", "");
                text1 = effectItem.text1;
                text2 = effectItem.text2;
                text3 = effectItem.text3;
                text4 = effectItem.text4;
                color1 = effectItem.color1;
                color2 = effectItem.color2;
                color3 = effectItem.color3;
                color4 = effectItem.color4;
                shapeColorValue = effectItem.colorShape;
                animWidth = effectItem.animWidth;
                animHeight = effectItem.animHeight;
                isPosChange = effectItem.isPosChange;
                xPosition = effectItem.xPosition;
                yPosition = effectItem.yPosition;
                AppConstants.selectedEffect = effectItem;

                refreshTextFields();
                loadAnimation(fontPathAsset);
            } else {
                loadAnimation(getIntent().getExtras().getString("fontpath", ""));
            }
            String lastBgImage = getIntent().getExtras().getString("lastBgPath", "");
            if (lastBgImage.equals("color")) {
                // Bundle.getInt returns 0 for a missing "lastcolor", which is fully transparent.
                setBackgroundColor(getIntent().getExtras().getInt("lastcolor"));
            } else {
                setBackgroundImage(lastBgImage);
            }
        }

        text1ColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each swatch opens the picker starting at blue rather than the slot's current
                // colour, and passes the slot's layer key as it is when clicked.
                showColorPicker(Color.BLUE, text1, text1ColorView, "Edit");
            }
        });

        text2ColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(Color.BLUE, text2, text2ColorView, "Edit");
            }
        });

        text3ColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(Color.BLUE, text3, text3ColorView, "Edit");
            }
        });

        text4ColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(Color.BLUE, text4, text4ColorView, "Edit");
            }
        });

        shapeColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shape swatch passes no layer key; the "Shape" tag sends the pick to
                // setShapeColor instead.
                showColorPicker(Color.BLUE, null, shapeColorView, "Shape");
            }
        });

        // Run before the refresh, so the swatches start white and only those with a colour
        // callback are repainted when the animation draws.
        resetColorViews();
        refreshTextFields();

        // Typed text goes through the TextDelegate under the layer's own text, so the layer keeps
        // its key for colour and size edits.
        editText1.addTextChangedListener(new EditorText1Watcher(this));
        editText2.addTextChangedListener(new EditorText2Watcher(this));
        editText3.addTextChangedListener(new EditorText3Watcher(this));
        editText4.addTextChangedListener(new EditorText4Watcher(this));
        scaleSeekBar.setOnSeekBarChangeListener(new EditorScaleListener(this));
        positionXSeekBar.setOnSeekBarChangeListener(new EditorPositionXListener(this));
        positionYSeekBar.setOnSeekBarChangeListener(new EditorPositionYListener(this));
        opacitySeekBar.setOnSeekBarChangeListener(new EditorOpacityListener(this));
        // Only drags by the user count, so setProgress calls from refreshTextFields and
        // applyEffect never rewrite sizes or isPosChange.
        text1SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (fromUser) {
                    // Setting "true" stops later refreshes from resetting the position and scale
                    // sliders until an effect switch copies a new value in.
                    isPosChange = "true";
                    // The slider value becomes the layer size. The slot colour is re-applied under
                    // the same key, and the size is stored so that refreshTextFields reuses it.
                    applyTextSize(text1, Float.valueOf((float) progress));
                    if (color1.length() > 0) {
                        applyTextColor(text1, text1ColorView, Color.parseColor(color1));
                    }

                    // For example, a drag to 42 stores "42", which refreshTextFields later parses
                    // back into 42.0 for the same layer.
                    size1 = String.valueOf(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Same as slot 1, for the second text layer key, colour and size.
        text2SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (fromUser) {
                    isPosChange = "true";
                    applyTextSize(text2, Float.valueOf((float) progress));
                    if (color2.length() > 0) {
                        applyTextColor(text2, text2ColorView, Color.parseColor(color2));
                    }

                    size2 = String.valueOf(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Same as slot 1, for the third text layer key, colour and size.
        text3SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (fromUser) {
                    isPosChange = "true";
                    applyTextSize(text3, Float.valueOf((float) progress));
                    if (color3.length() > 0) {
                        applyTextColor(text3, text3ColorView, Color.parseColor(color3));
                    }

                    size3 = String.valueOf(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Same as slot 1, for the fourth text layer key, colour and size.
        text4SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (fromUser) {
                    isPosChange = "true";
                    applyTextSize(text4, Float.valueOf((float) progress));
                    if (color4.length() > 0) {
                        applyTextColor(text4, text4ColorView, Color.parseColor(color4));
                    }

                    size4 = String.valueOf(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        moreBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LEditCustomActivity.this, LOnline_BGs_Activity.class);
                // Started for a result under BG_ONLINE, so returning with RESULT_OK notifies the
                // background adapter.
                startActivityForResult(intent, BG_ONLINE);
            }
        });
        moreGifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LEditCustomActivity.this, LOnline_Gifs_Activity.class);
                // Started for a result under GIF_ONLINE, so returning with RESULT_OK notifies the
                // GIF adapter.
                startActivityForResult(intent, GIF_ONLINE);
            }
        });
        moreColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks a plain background colour from the same 50 presets; a pick replaces any
                // background image and sets currentBgPath to "color".
                ColorPickerDialog colorPicker = new ColorPickerDialog();
                colorPicker.withColor(Color.BLUE);
                colorPicker.withAlphaEnabled(false);
                colorPicker.withPresets(ContextCompat.getColor(LEditCustomActivity.this, R.color.color1), ContextCompat.getColor(LEditCustomActivity.this, R.color.color2), ContextCompat.getColor(LEditCustomActivity.this, R.color.color3), ContextCompat.getColor(LEditCustomActivity.this, R.color.color4), ContextCompat.getColor(LEditCustomActivity.this, R.color.color5), ContextCompat.getColor(LEditCustomActivity.this, R.color.color6), ContextCompat.getColor(LEditCustomActivity.this, R.color.color7), ContextCompat.getColor(LEditCustomActivity.this, R.color.color8), ContextCompat.getColor(LEditCustomActivity.this, R.color.color9), ContextCompat.getColor(LEditCustomActivity.this, R.color.color10), ContextCompat.getColor(LEditCustomActivity.this, R.color.color11), ContextCompat.getColor(LEditCustomActivity.this, R.color.color12), ContextCompat.getColor(LEditCustomActivity.this, R.color.color13), ContextCompat.getColor(LEditCustomActivity.this, R.color.color14), ContextCompat.getColor(LEditCustomActivity.this, R.color.color15), ContextCompat.getColor(LEditCustomActivity.this, R.color.color16), ContextCompat.getColor(LEditCustomActivity.this, R.color.color17), ContextCompat.getColor(LEditCustomActivity.this, R.color.color18), ContextCompat.getColor(LEditCustomActivity.this, R.color.color19), ContextCompat.getColor(LEditCustomActivity.this, R.color.color20), ContextCompat.getColor(LEditCustomActivity.this, R.color.color21), ContextCompat.getColor(LEditCustomActivity.this, R.color.color22), ContextCompat.getColor(LEditCustomActivity.this, R.color.color23), ContextCompat.getColor(LEditCustomActivity.this, R.color.color24), ContextCompat.getColor(LEditCustomActivity.this, R.color.color25), ContextCompat.getColor(LEditCustomActivity.this, R.color.color26), ContextCompat.getColor(LEditCustomActivity.this, R.color.color27), ContextCompat.getColor(LEditCustomActivity.this, R.color.color28), ContextCompat.getColor(LEditCustomActivity.this, R.color.color29), ContextCompat.getColor(LEditCustomActivity.this, R.color.color30), ContextCompat.getColor(LEditCustomActivity.this, R.color.color31), ContextCompat.getColor(LEditCustomActivity.this, R.color.color32), ContextCompat.getColor(LEditCustomActivity.this, R.color.color33), ContextCompat.getColor(LEditCustomActivity.this, R.color.color34), ContextCompat.getColor(LEditCustomActivity.this, R.color.color35), ContextCompat.getColor(LEditCustomActivity.this, R.color.color36), ContextCompat.getColor(LEditCustomActivity.this, R.color.color37), ContextCompat.getColor(LEditCustomActivity.this, R.color.color38), ContextCompat.getColor(LEditCustomActivity.this, R.color.color39), ContextCompat.getColor(LEditCustomActivity.this, R.color.color40), ContextCompat.getColor(LEditCustomActivity.this, R.color.color41), ContextCompat.getColor(LEditCustomActivity.this, R.color.color42), ContextCompat.getColor(LEditCustomActivity.this, R.color.color43), ContextCompat.getColor(LEditCustomActivity.this, R.color.color44), ContextCompat.getColor(LEditCustomActivity.this, R.color.color45), ContextCompat.getColor(LEditCustomActivity.this, R.color.color46), ContextCompat.getColor(LEditCustomActivity.this, R.color.color47), ContextCompat.getColor(LEditCustomActivity.this, R.color.color48), ContextCompat.getColor(LEditCustomActivity.this, R.color.color49), ContextCompat.getColor(LEditCustomActivity.this, R.color.color50));
                colorPicker.withListener(new OnColorPickedListener() {
                    @Override
                    public void onColorPicked(Object pickerView, int color) {
                        setBackgroundColor(color);
                    }
                });
                colorPicker.show(getSupportFragmentManager(), "Select Background Color");
            }
        });
        galleryBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery picker for one image, with folder view and a camera option.
                ImagePicker.with(LEditCustomActivity.this).singleMode().folderMode().folderTitle("Album").showCamera().keepScreenOn().toolbarColor("#060420").defaultColors().defaultTitles().defaultSavePath().start();
            }
        });

        // Every RecyclerView gets its own layout manager instance, since attaching one that is
        // already attached to another RecyclerView throws IllegalArgumentException.
        linearManager = new LinearLayoutManager(getApplicationContext());
        linearManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        gridManager2 = new GridLayoutManager(getApplicationContext(), 2);
        gridManager2.setOrientation(GridLayoutManager.VERTICAL);

        gridManager3a = new GridLayoutManager(getApplicationContext(), 3);
        gridManager3a.setOrientation(GridLayoutManager.VERTICAL);

        gridManager3b = new GridLayoutManager(getApplicationContext(), 3);
        gridManager3b.setOrientation(GridLayoutManager.VERTICAL);

        gridManager2b = new GridLayoutManager(getApplicationContext(), 2);
        gridManager2b.setOrientation(GridLayoutManager.VERTICAL);

        gridManager2c = new GridLayoutManager(getApplicationContext(), 2);
        gridManager2c.setOrientation(GridLayoutManager.VERTICAL);

        // Effects, backgrounds and GIFs use two-column grids, fonts and colours three columns, and
        // the snow list scrolls horizontally.
        effectsRecycler.setLayoutManager(gridManager2);
        fontsRecycler.setLayoutManager(gridManager3a);
        bgRecycler.setLayoutManager(gridManager2c);
        gifsRecycler.setLayoutManager(gridManager2b);
        snowRecycler.setLayoutManager(linearManager);
        colorsRecycler.setLayoutManager(gridManager3b);

        colorsRecycler.setAdapter(new ColorAdapter());

        // AsyncTask.execute runs tasks one after another on one background thread, so these run in
        // this order and each adapter appears when its own task finishes.
        new EffectsListLoader().execute(new Void[0]);
        new EffectsListLoader2().execute(new Void[0]);
        new FontListLoader().execute(new Void[0]);
        new BgThumbLoader().execute(new Void[0]);
        new GifThumbLoader().execute(new Void[0]);
        new SnowBitmapLoader().execute(new Void[0]);
    }

    /**
     * Builds the first effect list from "all_effects_list.json". onPreExecute gives it a fresh
     * list on the main thread, the background run parses it and onPostExecute attaches
     * EffectAdapter to effectsRecycler.
     */
    public final class EffectsListLoader extends AsyncTask {
        /**
         * Reads the "Effects_list" array. Every object must carry all 21 keys, because getString
         * throws JSONException on a missing one. That ends the loop, and the effects already added
         * are kept.
         */
        private Void parseEffectsList() {
            try {
                JSONObject jsonObject = new JSONObject(FileUtils.readAsset("all_effects_list.json", getApplicationContext()));
                JSONArray jsonArray = jsonObject.getJSONArray("Effects_list");

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject effectObject = jsonArray.getJSONObject(j);
                    String effectName = effectObject.getString("Effect_name");
                    String text1 = effectObject.getString("edittext1");
                    String text2 = effectObject.getString("edittext2");
                    String text3 = effectObject.getString("edittext3");
                    String text4 = effectObject.getString("edittext4");
                    String color1 = effectObject.getString("edittext1color");
                    String size1 = effectObject.getString("edittext1size");
                    String color2 = effectObject.getString("edittext2color");
                    String size2 = effectObject.getString("edittext2size");
                    String color3 = effectObject.getString("edittext3color");
                    String size3 = effectObject.getString("edittext3size");
                    String color4 = effectObject.getString("edittext4color");
                    String size4 = effectObject.getString("edittext4size");
                    String animWidth = effectObject.getString("anim_width");
                    String animHeight = effectObject.getString("anim_height");
                    String xPos = effectObject.getString("X_position");
                    String yPos = effectObject.getString("Y_position");
                    String colorShape = effectObject.getString("color_shape");
                    String scale = effectObject.getString("Scale");
                    String positionChange = effectObject.getString("is_pos_chnage");
                    String text = effectObject.getString("font_file");

                    // Each slot's colour and size are passed as a pair, and the "font_file" value
                    // goes last.
                    effectsList.add(new EffectItem(effectName, text1, text2, text3, text4, color1, size1, color2, size2, color3, size3, color4, size4, animWidth, animHeight, xPos, yPos, colorShape, scale, positionChange, text));
                }
            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return parseEffectsList();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            effectsAdapter = new EffectAdapter(effectsList);
            effectsRecycler.setAdapter(effectsAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            effectsList = new ArrayList<EffectItem>();
        }
    }

    /**
     * Same parsing as EffectsListLoader for "all_effects_list2.json", except onPostExecute only
     * builds effectsAdapter2 and leaves effectsRecycler unchanged.
     */
    public final class EffectsListLoader2 extends AsyncTask {
        private Void parseEffectsList2() {
            try {
                JSONObject jsonObject = new JSONObject(FileUtils.readAsset("all_effects_list2.json", getApplicationContext()));
                JSONArray jsonArray = jsonObject.getJSONArray("Effects_list");

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject effectObject = jsonArray.getJSONObject(j);
                    String effectName = effectObject.getString("Effect_name");
                    String text1 = effectObject.getString("edittext1");
                    String text2 = effectObject.getString("edittext2");
                    String text3 = effectObject.getString("edittext3");
                    String text4 = effectObject.getString("edittext4");
                    String color1 = effectObject.getString("edittext1color");
                    String size1 = effectObject.getString("edittext1size");
                    String color2 = effectObject.getString("edittext2color");
                    String size2 = effectObject.getString("edittext2size");
                    String color3 = effectObject.getString("edittext3color");
                    String size3 = effectObject.getString("edittext3size");
                    String color4 = effectObject.getString("edittext4color");
                    String size4 = effectObject.getString("edittext4size");
                    String animWidth = effectObject.getString("anim_width");
                    String animHeight = effectObject.getString("anim_height");
                    String xPos = effectObject.getString("X_position");
                    String yPos = effectObject.getString("Y_position");
                    String colorShape = effectObject.getString("color_shape");
                    String scale = effectObject.getString("Scale");
                    String positionChange = effectObject.getString("is_pos_chnage");
                    String text = effectObject.getString("font_file");

                    effectsList2.add(new EffectItem(effectName, text1, text2, text3, text4, color1, size1, color2, size2, color3, size3, color4, size4, animWidth, animHeight, xPos, yPos, colorShape, scale, positionChange, text));
                }
            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return parseEffectsList2();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            effectsAdapter2 = new LottieEffectAdapter(effectsList2);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            effectsList2 = new ArrayList<EffectItem>();
        }
    }

    /**
     * Fills fontNames from FileUtils.listAssets for the fonts folder; on an exception the empty
     * list from onPreExecute stays and the font grid shows nothing.
     */
    public final class FontListLoader extends AsyncTask {
        private Void loadFontNames() {
            try {
                fontNames = FileUtils.listAssets(getApplicationContext(), AppConstants.FONTS_FOLDER);
            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadFontNames();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            fontsAdapter = new FontAdapter(LEditCustomActivity.this, fontNames);
            fontsRecycler.setAdapter(fontsAdapter);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fontNames = new ArrayList<String>();
        }
    }

    /**
     * Collects background thumbnail paths into the static AppConstants.bgThumbPaths, which
     * BackgroundAdapter then shares with onActivityResult's refresh.
     */
    public final class BgThumbLoader extends AsyncTask {
        private Void loadBgThumbs() {
            try {
                // listFiles returns null when "only_bg_path" is not a readable directory, and the
                // loop's NullPointerException is caught below, leaving the list empty.
                File[] files = new File(prefs.getString("only_bg_path", "")).listFiles();
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    // Only files whose absolute path contains "_thumb" are listed, in whatever
                    // order listFiles returns, which File does not define.
                    if (path.contains("_thumb")) {
                        AppConstants.bgThumbPaths.add(path);
                    }
                }
            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadBgThumbs();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            bgAdapter = new BackgroundAdapter(LEditCustomActivity.this, AppConstants.bgThumbPaths);
            bgRecycler.setAdapter(bgAdapter);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppConstants.bgThumbPaths = new ArrayList<String>();
        }
    }

    /**
     * Same as BgThumbLoader, for the "animated_path" folder and the static
     * AppConstants.gifThumbPaths list handed to GifAdapter.
     */
    public final class GifThumbLoader extends AsyncTask {
        private Void loadGifThumbs() {
            try {
                File animDir = new File(prefs.getString("animated_path", ""));
                File[] files = animDir.listFiles();
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    if (path.contains("_thumb")) {
                        AppConstants.gifThumbPaths.add(path);
                    }
                }
            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadGifThumbs();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            gifsAdapter = new GifAdapter(LEditCustomActivity.this, AppConstants.gifThumbPaths);
            gifsRecycler.setAdapter(gifsAdapter);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppConstants.gifThumbPaths = new ArrayList<String>();
        }
    }

    /**
     * Fills snowNames from FileUtils.listAssets for the "snow" asset folder and hands the names to
     * SnowAdapter; an exception leaves the list empty.
     */
    public final class SnowBitmapLoader extends AsyncTask {
        private Void loadSnowBitmaps() {
            try {
                snowNames = FileUtils.listAssets(getApplicationContext(), "snow");
            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadSnowBitmaps();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            snowAdapter = new SnowAdapter(LEditCustomActivity.this, snowNames);
            snowRecycler.setAdapter(snowAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            snowNames = new ArrayList<String>();
        }
    }

}
