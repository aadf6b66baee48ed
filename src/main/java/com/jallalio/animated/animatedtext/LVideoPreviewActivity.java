/*
 * Previews a saved video given by the filePath intent extra, plays it muted and looping, and lets
 * the user share or delete it. Sharing builds a URI for the file with buildShareUri, then either
 * targets one app's package through shareToPackage or falls back to a system chooser in
 * shareVideo. Deleting asks for confirmation, removes the file and returns RESULT_OK to the
 * caller. onCreate also fills an ad container according to the DeleteNatve preference and may load
 * and show full-screen ads through AdManager.
 */
package com.jallalio.animated.animatedtext;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.custom.alert.dialog.CustomAlertDialog;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.util.Random;

public class LVideoPreviewActivity extends AppCompatActivity {

    ImageView backButton, deleteButton, homeButton;
    /**
     * Replaced in onCreate by the intent extra; every share and delete action reads the file from
     * it.
     */
    String filePath = "";
    ImageView instagramButton;
    ImageView facebookButton, whatsappButton, moreButton;
    VideoView videoView;
    SharedPreferences prefs;
    AdManager adManager;


    private Uri buildShareUri() {
        Uri uri;
        // From API 24 file:// URIs cannot be shared, so a FileProvider URI is used instead
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority, package name plus .fileprovider, must match the FileProvider declared
            // for this app, or getUriForFile throws.
            uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        return uri;
    }

    /**
     * Shares through a system chooser, and the read grant lets the receiving app open a
     * FileProvider URI. Failures are only logged, so nothing is shown to the user.
     */
    final void shareVideo() {
        try {
            Uri buildShareUri = buildShareUri();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", buildShareUri);
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share Video using"));
        } catch (Exception e) {
            Log.d("Exception : ", e.getMessage());
        }
    }

    /**
     * Shares straight to one app only if the package has a launch intent, that is, if it is
     * installed. Otherwise it falls back to the chooser in shareVideo; com.whatsapp on a device
     * without it, for example, gets a null launch intent and goes to the chooser.
     */
    public final void shareToPackage(String appPackageName) {
        if (getPackageManager().getLaunchIntentForPackage(appPackageName) != null) {
            Uri buildShareUri = buildShareUri();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction("android.intent.action.SEND");
            intent.setPackage(appPackageName);
            intent.putExtra("android.intent.extra.STREAM", buildShareUri);
            intent.setType("video/*");
            startActivity(intent);
            return;
        }
        shareVideo();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lactivity_video_preview);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        adManager = new AdManager();
        RelativeLayout frame = findViewById(R.id.adContainer);

        // Uses the same ad source choice as the home screen's exit dialog but keyed on
        // DeleteNatve; an unknown or missing value hides the container.
        if (prefs.getString("DeleteNatve", "blank").equals("admob")) {
            adManager.loadNativeAd(this, frame);
        } else if (prefs.getString("DeleteNatve", "blank").equals("fb")) {
            adManager.loadFacebookNativeAd(getApplicationContext(), this, frame);
        } else if (prefs.getString("DeleteNatve", "blank").equals("none")) {
            AdManager.loadBannerAd(getApplicationContext(), frame, true, AdSize.MEDIUM_RECTANGLE);
        } else {
            frame.setVisibility(View.GONE);
        }

        // About half of the openings load a full-screen ad.
        if (new Random().nextInt(2) == 1) {
            adManager.loadFullAd(this, getApplicationContext());

        }
        this.backButton = (ImageView) findViewById(R.id.ivback);
        this.homeButton = (ImageView) findViewById(R.id.iv_home);
        // If the extra is missing this becomes null, and the equals check further down throws
        // inside the try. Playback setup is then skipped and only a stack trace is printed.
        this.filePath = getIntent().getStringExtra("filePath");
        this.videoView = (VideoView) findViewById(R.id.vv_videoview);
        this.facebookButton = (ImageView) findViewById(R.id.ivbtn_facebook);
        this.instagramButton = (ImageView) findViewById(R.id.ivbtn_instagram);
        this.whatsappButton = (ImageView) findViewById(R.id.ivbtn_whatsapp);
        this.moreButton = (ImageView) findViewById(R.id.ivbtn_more);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        this.homeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Relies on LSavedListActivity.instance being set, since it finishes the saved
                // list screen before leaving this one.
                LSavedListActivity.instance.finish();
                onBackPressed();
            }
        });
        this.deleteButton = (ImageView) findViewById(R.id.iv_delete);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                final LVideoPreviewActivity activity = LVideoPreviewActivity.this;

                new CustomAlertDialog.Builder(activity).setStyle(CustomAlertDialog.Style.CENTER).setTitle(activity.getResources().getString(R.string.Delete_theme)).setMessage(activity.getResources().getString(R.string.Delete_theme_confirmation)).addButton("DELETE", Color.RED, CustomAlertDialog.ButtonStyle.FILLED, CustomAlertDialog.ButtonAlignment.FULL_WIDTH, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // delete returns false if the file could not be removed, and then the
                        // screen stays open with no result set. On success, RESULT_OK tells the
                        // opener that the file is gone.
                        if (new File(activity.filePath).delete()) {

                            activity.setResult(RESULT_OK);
                            activity.finish();
                        }
                    }
                }).addButton("NOT NOW", activity.getResources().getColor(R.color.green_color_picker), CustomAlertDialog.ButtonStyle.FILLED, CustomAlertDialog.ButtonAlignment.FULL_WIDTH, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setOnDismiss(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        try {

                            // Dismissing the dialog by either button asks for the delayed ad, and
                            // exceptions here are ignored.
                            adManager.startDelayedShow();
                        } catch (Exception e) {
                        }
                    }
                }).show();
                // With even odds the delayed ad is also requested right when the dialog opens, so
                // it can be requested twice for one delete tap.
                if (new Random().nextInt(2) == 1) {
                    adManager.startDelayedShow();
                }
            }
        });
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                shareToPackage("com.facebook.katana");
            }
        });
        this.instagramButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                shareToPackage("com.instagram.android");
            }
        });
        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                shareToPackage("com.whatsapp");
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                shareVideo();
            }
        });
        try {
            if (!this.filePath.equals("")) {
                // An empty path hides the player instead of trying to play.
                Uri parse = Uri.parse(this.filePath);
                this.videoView.setVisibility(View.VISIBLE);
                this.videoView.setVideoURI(parse);
                this.videoView.requestFocus();
                this.videoView.start();
            } else {
                this.videoView.setVisibility(View.GONE);
            }
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public final void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback is muted and set to loop once the player is prepared.
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
