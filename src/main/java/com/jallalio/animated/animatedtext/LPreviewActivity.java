/*
 * Shows a looping Lottie text effect over a background image, styled by the settings that arrive
 * as intent extras, and passes the same extras on to the editor screen. onCreate copies every
 * extra into fields and picks an ad slot from a preference. It then loads the background, either
 * through Glide straight from bg_path or through ImageRequest from the effect's own folder. Next
 * it reads the effect JSON from that folder or from assets, and registers value callbacks for text
 * colour, text size and a shape colour filter. Position callbacks are added only inside the
 * composition-loaded listener, because they resolve layers of the loaded composition. folderPath
 * is set by the background step and then chooses where the JSON is read, so those two steps must
 * stay in this order.
 */
package com.jallalio.animated.animatedtext;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.lantemex.ImageRequest;

import java.util.List;

public class LPreviewActivity extends AppCompatActivity {

    LottieAnimationView animationView;
    LottieComposition composition;
    public String subName;
    Typeface customTypeface;
    ImageView mainImageView, backButton;
    SharedPreferences prefs;
    AdManager adManager;
    public String effectName;
    public String text1, text2, text3, text4, bgUrl;

    public String color1, color2, color3, color4;
    public String size1, size2, size3, size4;

    TextDelegate textDelegate;

    LShimmerLayout editLayout;

    /**
     * Kept as the raw extra strings so the edit click can forward them unchanged; most of them are
     * never parsed here.
     */
    public String isPosChange, colorShape, thumbImg, animWidth, animHeight, scale, xPosition, yPosition, fontFile, opacity, isNew, isDownload, isAvailable;
    public boolean isOnline;
    /**
     * Set only when the background is not an "Image1.jpg" file; a null value sends the JSON read
     * to assets instead of a folder.
     */
    String folderPath;

    /**
     * Parsed from anim_width and anim_height; they supply the missing coordinate when only one of
     * X_position or Y_position is given.
     */
    float animWidthValue;
    float animHeightValue;

    /**
     * Both stay null until the composition listener stores a parsed coordinate, which is how the Y
     * step learns the X already applied.
     */
    Float posX, posY;

    /**
     * The layer is matched by name at any depth, and the name used is the user's text itself
     * (text1 to text4). The callback returns the same colour for every frame.
     */
    private void applyTextColor(String layerName, int color) {
        animationView.addValueCallback(new KeyPath("**", layerName), LottieProperty.COLOR, new LottieValueCallback() {
            @Override
            public final Object getValue(LottieFrameInfo frameInfo) {
                return color;
            }
        });
    }

    /**
     * Matches layers the same way as applyTextColor and returns one fixed size for every frame.
     */
    private void applyTextSize(String layerName, Float textSize) {
        animationView.addValueCallback(new KeyPath("**", layerName), LottieProperty.TEXT_SIZE, new LottieValueCallback() {
            @Override
            public final Object getValue(LottieFrameInfo frameInfo) {
                return textSize;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lactivity_preview);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mainImageView = (ImageView) findViewById(R.id.main_image_view);
        backButton = (ImageView) findViewById(R.id.ivback);
        editLayout = (LShimmerLayout) findViewById(R.id.lay_edit);
        animationView = findViewById(R.id.animation_view);

        // Subname, bg_url, the four texts, colours and sizes, color_shape, the positions and the
        // width and height are all dereferenced or parsed below, so the launching screen must
        // supply each of those keys.
        subName = getIntent().getExtras().getString("subname");
        effectName = getIntent().getExtras().getString("Effect_name");

        text1 = getIntent().getExtras().getString("edittext1");
        text2 = getIntent().getExtras().getString("edittext2");
        text3 = getIntent().getExtras().getString("edittext3");
        text4 = getIntent().getExtras().getString("edittext4");

        bgUrl = getIntent().getExtras().getString("bg_url");

        color1 = getIntent().getExtras().getString("color1");
        color2 = getIntent().getExtras().getString("color2");
        color3 = getIntent().getExtras().getString("color3");
        color4 = getIntent().getExtras().getString("color4");

        size1 = getIntent().getExtras().getString("size1");
        size2 = getIntent().getExtras().getString("size2");
        size3 = getIntent().getExtras().getString("size3");
        size4 = getIntent().getExtras().getString("size4");

        isPosChange = getIntent().getExtras().getString("is_pos_chnage");
        colorShape = getIntent().getExtras().getString("color_shape");
        thumbImg = getIntent().getExtras().getString("thumb_img");
        animWidth = getIntent().getExtras().getString("anim_width");
        animHeight = getIntent().getExtras().getString("anim_height");
        scale = getIntent().getExtras().getString("Scale");
        xPosition = getIntent().getExtras().getString("X_position");
        yPosition = getIntent().getExtras().getString("Y_position");
        fontFile = getIntent().getExtras().getString("font_file");
        opacity = getIntent().getExtras().getString("Opacity");
        isNew = getIntent().getExtras().getString("isnew");
        isDownload = getIntent().getExtras().getString("isdownload");
        isAvailable = getIntent().getExtras().getString("isavailable");

        // getBoolean gives false when the key is absent.
        isOnline = getIntent().getExtras().getBoolean("isOnline");

        adManager = new AdManager();
        RelativeLayout mAdView = (RelativeLayout) findViewById(R.id.adContainer);
        // "admob" and "fb" load the two native ad kinds, "none" still loads a medium-rectangle
        // banner, and any other value, including the default "blank", hides the container.
        if (prefs.getString("PreviewAds", "blank").equals("admob")) {
            adManager.loadNativeAd(this, mAdView);
        } else if (prefs.getString("PreviewAds", "blank").equals("fb")) {
            adManager.loadFacebookNativeAd(getApplicationContext(), this, mAdView);
        } else if (prefs.getString("PreviewAds", "blank").equals("none")) {
            AdManager.loadBannerAd(getApplicationContext(), mAdView, true, AdSize.MEDIUM_RECTANGLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Backgrounds named this way sit directly under bg_path and are loaded through Glide with
        // its disk cache skipped; folderPath stays null on this path.
        if (bgUrl.contains("Image1.jpg")) {
            RequestBuilder requestBuilder = Glide.with(this)
                    .load(prefs.getString("bg_path", "") + "/" + bgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop();
            requestBuilder.into(mainImageView);
        } else {
            // Effect files live in <bg_path>/<subname up to its last '_'>/<subname>/
            folderPath = prefs.getString("bg_path", "") + "/"  + subName.substring(0, subName.lastIndexOf('_')) + "/" +  subName + "/";
            ImageRequest.with(mainImageView).load(folderPath + bgUrl).start();
        }


        // parseFloat throws NumberFormatException on an empty or non-numeric width or height,
        // before the animation is loaded.
        animWidthValue = Float.parseFloat(animWidth);
        animHeightValue = Float.parseFloat(animHeight);

        textDelegate = new TextDelegate(animationView);

        animationView.setTextDelegate(this.textDelegate);
        // A file that can't be read, or JSON that doesn't parse, is reported and the screen stays.
        LottieListener<Throwable> effectFailed = new LottieListener<Throwable>() {
            public final void onResult(Throwable error) {
                Toast.makeText(getApplicationContext(), "Something went wrong while loading the effect", Toast.LENGTH_SHORT).show();
            }
        };
        animationView.setFailureListener(effectFailed);
        try {
            String json;
            // A folder path means a downloaded effect, so the JSON is read from that folder under
            // effectName; otherwise it comes from assets at subname/effectName.
            if (folderPath != null) {
                json = FileUtils.readFile(folderPath + effectName);
            } else {
                json = FileUtils.readAsset(subName + "/" + effectName, getApplicationContext());
            }
            // A parse failure reaches effectFailed from Lottie's own task.
            animationView.setAnimationFromJson(json);
        } catch (Exception e) {
            // Synchronous read errors, such as a missing file or asset, reach the same toast as
            // asynchronous parse errors.
            effectFailed.onResult(e);
        }
        animationView.playAnimation();
        animationView.loop(true);
        animationView.resumeAnimation();

        // font_file names a font inside the assets fonts folder. The delegate returns this one
        // typeface whatever family the animation asks for, so every text layer uses it.
        customTypeface = Typeface.createFromAsset(getAssets(), AppConstants.FONTS_FOLDER + "/" + fontFile);

        animationView.setFontAssetDelegate(new FontAssetDelegate() {
            public final Typeface fetchFont(String fontFamily) {
                return customTypeface;
            }
        });

        // Position callbacks wait for this listener because resolveKeyPath can only match layers
        // once a composition is set.
        animationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public final void onCompositionLoaded(LottieComposition lottieComposition) {
                composition = lottieComposition;
                animationView.setRenderMode(RenderMode.SOFTWARE);

                // X and Y are applied in separate steps, and each sets a full point. The other
                // coordinate comes from posX or posY if already stored, otherwise from the
                // animation size. Example: X "100", Y "" and anim_height "1920" give (100, 1920).
                // When both are set, the Y step runs second and uses the X just stored in posX.
                // Lottie holds positions in pixels, the composition's units times Utils.dpScale().
                if (!xPosition.equals("")) {
                    float xPos = Float.parseFloat(xPosition);

                    List<KeyPath> textSlotLayer;

                    // "**" resolves every matching path, and only the first one, get(0), receives
                    // the position. An empty result throws IndexOutOfBoundsException, which is
                    // caught below.
                    textSlotLayer = animationView.resolveKeyPath(new KeyPath("**"));

                    posX = Float.valueOf(xPos);

                    Float yPos = posY;
                    if (yPos == null) {
                        yPos = Float.valueOf(animHeightValue);
                    }

                    try {
                        animationView.addValueCallback(textSlotLayer.get(0), LottieProperty.TRANSFORM_POSITION, new LottieValueCallback(new PointF(xPos * Utils.dpScale(), yPos
                                .floatValue() * Utils.dpScale())));
                    } catch (IndexOutOfBoundsException e) {
                        Toast.makeText(getApplicationContext(), "Something went wrong while setting X axis", Toast.LENGTH_SHORT).show();
                    }

                }
                if (!yPosition.equals("")) {
                    float yPos = Float.parseFloat(yPosition);

                    List<KeyPath> textSlotLayer;

                    textSlotLayer = animationView.resolveKeyPath(new KeyPath("**"));

                    posY = Float.valueOf(yPos);

                    Float xPos = posX;
                    if (xPos == null) {
                        xPos = Float.valueOf(animWidthValue);
                    }

                    try {
                        animationView.addValueCallback(textSlotLayer.get(0), LottieProperty.TRANSFORM_POSITION, new LottieValueCallback(new PointF(xPos
                                .floatValue() * Utils.dpScale(), yPos * Utils.dpScale())));
                    } catch (IndexOutOfBoundsException e) {
                        Toast.makeText(getApplicationContext(), "Something went wrong while setting Y axis", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // A slot is styled only when its text is non-empty, since that text is the layer name.
        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException on
        // others. A size "24" becomes 24f.
        if (text1.length() > 0) {
            if (color1.length() > 0) {
                applyTextColor(text1, Color.parseColor(color1));
            }
            if (size1.length() > 0) {
                applyTextSize(text1, Float.valueOf(Float.parseFloat(size1)));
            }
        }
        if (text2.length() > 0) {
            if (color2.length() > 0) {
                applyTextColor(text2, Color.parseColor(color2));
            }
            if (size2.length() > 0) {
                applyTextSize(text2, Float.valueOf(Float.parseFloat(size2)));
            }
        }
        if (text3.length() > 0) {
            if (color3.length() > 0) {
                applyTextColor(text3, Color.parseColor(color3));
            }
            if (size3.length() > 0) {
                applyTextSize(text3, Float.valueOf(Float.parseFloat(size3)));
            }
        }
        if (text4.length() > 0) {
            if (color4.length() > 0) {
                applyTextColor(text4, Color.parseColor(color4));
            }
            if (size4.length() > 0) {
                applyTextSize(text4, Float.valueOf(Float.parseFloat(size4)));
            }
        }

        // The filter is placed on "**", so it reaches every layer. SRC_ATOP paints the chosen
        // colour only where a layer already draws, keeping that content's alpha as the shape.
        if (colorShape.length() > 0) {
            final int parseColor = Color.parseColor(colorShape);
            animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback() {
                public final Object getValue(LottieFrameInfo frameInfo) {
                    return new PorterDuffColorFilter(parseColor, PorterDuff.Mode.SRC_ATOP);
                }
            });
        }


        animWidthValue = Float.parseFloat(animWidth);
        animHeightValue = Float.parseFloat(animHeight);

        editLayout.startShimmerAnimation();
        // Forwards every received extra unchanged, not the parsed values, and finishes this screen
        // so the preview does not stay under the editor.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent editIntent = new Intent(LPreviewActivity.this, LEditCustomActivity.class);
                editIntent.putExtra("subname", subName);
                editIntent.putExtra("Effect_name", effectName);
                editIntent.putExtra("edittext1", text1);
                editIntent.putExtra("edittext2", text2);
                editIntent.putExtra("edittext3", text3);
                editIntent.putExtra("edittext4", text4);
                editIntent.putExtra("bg_url", bgUrl);
                editIntent.putExtra("color1", color1);
                editIntent.putExtra("color2", color2);
                editIntent.putExtra("color3", color3);
                editIntent.putExtra("color4", color4);
                editIntent.putExtra("size1", size1);
                editIntent.putExtra("size2", size2);
                editIntent.putExtra("size3", size3);
                editIntent.putExtra("size4", size4);
                editIntent.putExtra("is_pos_chnage", isPosChange);
                editIntent.putExtra("color_shape", colorShape);
                editIntent.putExtra("thumb_img", thumbImg);
                editIntent.putExtra("anim_width", animWidth);
                editIntent.putExtra("anim_height", animHeight);
                editIntent.putExtra("Scale", scale);
                editIntent.putExtra("X_position", xPosition);
                editIntent.putExtra("Y_position", yPosition);
                editIntent.putExtra("font_file", fontFile);
                editIntent.putExtra("Opacity", opacity);
                editIntent.putExtra("isnew", isNew);
                editIntent.putExtra("isdownload", isDownload);
                editIntent.putExtra("isavailable", isAvailable);
                editIntent.putExtra("isOnline", isOnline);
                startActivity(editIntent);
                finish();
            }
        });

        // Routes the on-screen back icon through the same path as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
