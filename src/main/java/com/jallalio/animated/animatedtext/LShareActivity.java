/*
 * Plays the video named by the "filePath" extra, muted and looping, and offers to share it either
 * with one chosen app or through the system chooser. The ad container follows the "ShareNative"
 * preference: "admob" or "fb" load a native ad, "none" a medium-rectangle banner, and anything
 * else hides the container. Click handlers read filePath when clicked, so assigning it after they
 * are registered still gives them the received path. The home icon also finishes
 * LEditCustomActivity.instance, so that screen must have been created before this one is opened.
 */
package com.jallalio.animated.animatedtext;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

public class LShareActivity extends AppCompatActivity {

    ImageView backButton, homeButton, facebookButton, instagramButton, whatsappButton, moreButton;
    AdManager adManager;
    VideoView videoView;
    /**
     * Holds "" until onCreate copies the extra; an empty path hides the video view instead of
     * playing.
     */
    String filePath = "";
    SharedPreferences prefs;

    /**
     * str is a package name and str2 its label for the toast. getLaunchIntentForPackage returns
     * null when that package is not installed or has no launcher entry, and then only the toast is
     * shown. Otherwise an ACTION_SEND aimed at that package carries the video's content URI.
     */
    public final void shareToApp(String str, String str2) {
        if (getPackageManager().getLaunchIntentForPackage(str) != null) {
            Uri uri = AppConstants.getUriForFile(getApplicationContext(), filePath);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setPackage(str);
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setType("video/*");
            startActivity(intent);
            return;
        }
        Toast.makeText(getApplicationContext(), str2 + " is Not Installed...!", Toast.LENGTH_SHORT).show();
    }

    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.lactivity_share);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        adManager = new AdManager();
        RelativeLayout mAdView = (RelativeLayout) findViewById(R.id.adContainer);
        if (prefs.getString("ShareNative", "blank").equals("admob")) {
            adManager.loadNativeAd(this, mAdView);
        } else if (prefs.getString("ShareNative", "blank").equals("fb")) {
            adManager.loadFacebookNativeAd(getApplicationContext(), this, mAdView);
        } else if (prefs.getString("ShareNative", "blank").equals("none")) {
            AdManager.loadBannerAd(getApplicationContext(), mAdView, true, AdSize.MEDIUM_RECTANGLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        backButton = (ImageView) findViewById(R.id.ivback);
        homeButton = (ImageView) findViewById(R.id.iv_home);

        facebookButton = (ImageView) findViewById(R.id.ivbtn_facebook);
        instagramButton = (ImageView) findViewById(R.id.ivbtn_instagram);
        whatsappButton = (ImageView) findViewById(R.id.ivbtn_whatsapp);
        moreButton = (ImageView) findViewById(R.id.ivbtn_more);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes the editor activity held in its static field along with this screen; a
                // null instance would throw here.
                LEditCustomActivity.instance.finish();
                finish();
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToApp("com.facebook.katana", "Facebook");
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToApp("com.instagram.android", "Instagram");
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToApp("com.whatsapp", "WhatsApp");
            }
        });

        // Sends through the system chooser with read access granted on the content URI; any
        // exception is only logged.
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Uri uri = AppConstants.getUriForFile(getApplicationContext(), filePath);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.setType("video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Share Video using"));
                } catch (Exception e) {
                    Log.d("Exception : ", e.getMessage());
                }
            }
        });

        filePath = getIntent().getStringExtra("filePath");

        videoView = (VideoView) findViewById(R.id.vv_videoview);
        try {
            Uri videoUri;
            if (!filePath.equals("")) {
                videoUri = Uri.parse(filePath);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(videoUri);
                videoView.requestFocus();
                videoView.start();
            } else {
                videoView.setVisibility(View.GONE);
            }

            // Preparation finishes asynchronously, so registering the listener after start() still
            // catches it. It mutes both channels and sets looping so the preview repeats silently.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setVolume(0, 0);
                    mp.start();
                    mp.setLooping(true);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
