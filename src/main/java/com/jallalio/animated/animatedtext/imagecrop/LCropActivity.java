/*
 * Hosts the image cropping screen: it reads the source image URI and the caller's tag from the
 * intent and places CropFragment in the container on first creation. It also preloads an
 * interstitial ad and opens the default shared preferences. imageUri and editor are static, so
 * they can be reached without an instance of this activity.
 */
package com.jallalio.animated.animatedtext.imagecrop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallalio.animated.animatedtext.AdManager;
import com.jallalio.animated.animatedtext.R;

/**
 * Activity for image cropping.
 */
public class LCropActivity extends AppCompatActivity {

    public static String imageUri;
    String from;

    ImageView backButton;

    SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    AdManager adHelper;

    @Override
    public void onConfigurationChanged(Configuration conf){
        super.onConfigurationChanged(conf);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is left unspecified only on API 26; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.lactivity_crop);

        adHelper = new AdManager();
        // Loaded when the screen opens, before any crop work starts.
        adHelper.loadInterstitialAd(getApplicationContext());

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        from = getIntent().getStringExtra("from");
        imageUri = getIntent().getStringExtra("image_uri");

        backButton = (ImageView) findViewById(R.id.iv_crop_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, CropFragment.newInstance())
                    .commit();

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
