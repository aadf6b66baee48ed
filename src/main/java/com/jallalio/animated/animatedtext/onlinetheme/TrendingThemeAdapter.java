/*
 * Shows trending theme entries as grid cells and handles taps, following the same flow as
 * SuggestedThemeAdapter but taking the local folder segment from bgPath instead of a category.
 * Each bind loads the thumbnail from the server for online entries or from bg_path/bgPath/subName
 * for local ones, behind a random loading drawable. Tapping an online entry first checks that its
 * zip path stays inside the target folder. It then downloads the zip behind a modal progress
 * dialog, unpacks it, and a second later deletes the archive and calls
 * TrendingThemesFragment.replaceTheme with the bind position. Tapping a local entry opens
 * LPreviewActivity with all fields as extras.
 */
package com.jallalio.animated.animatedtext.onlinetheme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.custom.alert.dialog.CustomAlertDialog;
import com.download.TaskCallback;
import com.download.TaskConfig;
import com.download.TaskListener;
import com.download.TaskRequest;
import com.download.TaskResponse;
import com.download.task.DownloadTask;
import com.download.task.TaskBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jallalio.animated.animatedtext.AppConstants;
import com.jallalio.animated.animatedtext.LPreviewActivity;
import com.jallalio.animated.animatedtext.R;
import com.jallalio.animated.animatedtext.tutorial.LCopyDataActivity;
import com.jallalio.animated.animatedtext.model.ThemeItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;


public final class TrendingThemeAdapter extends RecyclerView.Adapter {

    /**
     * Static and overwritten by every constructor call, so all instances share the last list
     * passed in.
     */
    public static ArrayList<ThemeItem> themes;
    Activity activity;

    SharedPreferences prefs;
    /**
     * Six loading drawables, one picked at random on each bind.
     */
    int[] loadingImages = new int[]{
            R.drawable.theme_loding1,
            R.drawable.theme_loding2,
            R.drawable.theme_loding3,
            R.drawable.theme_loding4,
            R.drawable.theme_loding5,
            R.drawable.theme_loding6};
    private Random random;
    /**
     * Hold the current download's progress bar and dialog. Each online tap replaces them, and the
     * download callbacks read them from here.
     */
    TextRoundCornerProgressBar progressBar;
    CustomAlertDialog progressDialog;
    /**
     * Folder under bg_path used only for local thumbnail paths; downloads always go to
     * bg_path/subName instead.
     */
    String bgPath;

    public TrendingThemeAdapter(Activity activity2, ArrayList<ThemeItem> arrayList, String bgPath, SharedPreferences prefs) {
        this.activity = activity2;
        themes = arrayList;
        this.bgPath = bgPath;
        this.prefs = prefs;
    }

    @Override
    public int getItemCount() {
        ArrayList<ThemeItem> arrayList = themes;
        // A null list reports zero cells.
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ThemeViewHolder holder2 = (ThemeViewHolder) holder;
        // Any exception while binding is swallowed, so a failure before the listener is set leaves
        // the cell's previous click handler in place.
        try {
            final ThemeItem themeItem = themes.get(position);
            this.random = new Random();
            // nextInt(6) gives 0 to 5. The same drawable serves as placeholder and error image, so
            // a failed load keeps the loading picture.
            final int imagePos = this.random.nextInt(this.loadingImages.length);

            String TempPath;

            if (themeItem.isOnline) {
                holder2.downloadButton.setVisibility(View.VISIBLE);
                holder2.downloadShadow.setVisibility(View.VISIBLE);
                // Server thumbnail: base URL + ONLINE_THEME_DIR + "/" + subName + "/" + thumbImg +
                // ".png".
                TempPath = prefs.getString(AppConstants.PREF_BASE_URL, "") +
                        AppConstants.ONLINE_THEME_DIR + "/" + themeItem.subName + "/" + themeItem.thumbImg + ".png";
            } else
                {
                holder2.downloadButton.setVisibility(View.GONE);
                holder2.downloadShadow.setVisibility(View.GONE);

                // Local thumbnail: bg_path/bgPath/subName/thumbImg, with no extension added, so
                // thumbImg is used as the full file name.
                TempPath = prefs.getString("bg_path", "") + "/" + bgPath+"/"+themeItem.subName+"/"+themeItem.thumbImg;
            }

                ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(TempPath)
                        .placeholder(this.loadingImages[imagePos]))
                        .error(this.loadingImages[imagePos]))
                        .into(holder2.thumbnail);


            // The listener captures themeItem and position from this bind; rebinding the cell
            // replaces it.
            holder2.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (themeItem.isOnline) {

                        String themeDir = prefs.getString("bg_path", "") + "/" + themeItem.subName;
                        // Checked before any dialog or download. For thumbImg neon, the file
                        // themeDir/neon.zip passes, while a name such as ../neon resolves outside
                        // themeDir and the tap does nothing.
                        if (!isWithin(new File(themeDir), new File(themeDir, themeItem.thumbImg + ".zip"))) {
                            return;
                        }

                        String URL = prefs.getString(AppConstants.PREF_BASE_URL, "") +
                                AppConstants.ONLINE_THEME_DIR + "/" + themeItem.subName + "/" + themeItem.thumbImg + ".zip";
                        // ServerURL holds a local directory, the same as themeDir, where the zip
                        // is saved.
                        String ServerURL = prefs.getString("bg_path", "") + "/" + themeItem.subName;

                        LayoutInflater inflater = activity.getLayoutInflater();
                        View exampleView = inflater.inflate(R.layout.ldailog_header, null, false);
                        View footerView = inflater.inflate(R.layout.ldailog_footer, null, false);
                        progressBar = footerView.findViewById(R.id.progress);

                        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity)
                                .setStyle(CustomAlertDialog.Style.CENTER)
                                .setHeaderView(exampleView)
                                .setFooterView(footerView);


                        // Non-cancelable on both builder and dialog, so only onComplete or onError
                        // closes it.
                        builder.notCancelable();
                        progressDialog = builder.create();
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();


                        // Saves the archive as thumbImg.zip inside ServerURL.
                        DownloadTask dt = new TaskBuilder(URL, ServerURL, themeItem.thumbImg + ".zip")
                                .build();


                        // Empty subclasses: no response, request or config hooks are overridden.
                        dt.response = new TaskResponse() {
                        };
                        dt.request = new TaskRequest() {
                        };
                        dt.config = new TaskConfig() {
                        };

                        dt.listener = new TaskListener() {
                            @SuppressLint({"WrongConstant"})
                            @Override
                            public void onProgress(DownloadTask progress) {
                                // Percent as a float division of the int-cast byte counts: 750,000
                                // of 3,000,000 bytes gives 25.0, shown as 25%.
                                int p = (int) ((float) ((int) progress.downloadedBytes * 100.0f) / (float) (int) progress.totalBytes);
                                progressBar.setProgress(p);
                                progressBar.setSecondaryProgress(p);
                                progressBar.setProgressText(p + "%");
                            }
                        };

                        dt.start(new TaskCallback() {
                            @SuppressLint({"WrongConstant"})
                            @Override
                            public void onComplete() {

                                // unzip the downloaded theme into its folder
                                String outPutPath = prefs.getString("bg_path", "") + "/" + themeItem.subName;
                                final String zip = outPutPath + "/" + themeItem.thumbImg + ".zip";
                                // The zip lies inside the folder it is unpacked into, so it is
                                // removed only after unpacking, in the delayed step below.
                                LCopyDataActivity.unzip(new File(zip), new File(outPutPath));


                                // drop the archive and reload the item from its config a moment later
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {


                                            new File(zip).delete();

                                            // Passes subName, thumbImg and the position captured
                                            // when this cell was bound.
                                            TrendingThemesFragment.replaceTheme(themeItem.subName, themeItem.thumbImg, position);

                                            progressDialog.dismiss();
                                        } catch (Exception e) {

                                        }
                                    }
                                }, 1000);

                            }

                            @SuppressLint({"WrongConstant"})
                            @Override
                            public void onError() {
                                // On failure a partial archive is removed if present and the
                                // dialog is closed. The entry stays online and can be tapped
                                // again.
                                try {
                                    String outPutPath = prefs.getString("bg_path", "") + "/" + themeItem.subName;
                                    final String zip = outPutPath + "/" + themeItem.thumbImg + ".zip";

                                    if ( new File(zip).exists())
                                    {
                                        new File(zip).delete();
                                    }
                                    progressDialog.dismiss();

                                } catch (Exception e) {

                                }
                            }

                        });

                    } else {
                        // Local entries open the preview with every field as an extra. The keys,
                        // including the spelling is_pos_chnage, are the strings the receiving
                        // activity must read.
                        Intent intent = new Intent(activity, LPreviewActivity.class);
                        intent.putExtra("subname", themeItem.subName);
                        intent.putExtra("Effect_name", themeItem.effectName);
                        intent.putExtra("edittext1", themeItem.editText1);
                        intent.putExtra("edittext2", themeItem.editText2);
                        intent.putExtra("edittext3", themeItem.editText3);
                        intent.putExtra("edittext4", themeItem.editText4);

                        intent.putExtra("bg_url", themeItem.bgUrl);

                        intent.putExtra("color1", themeItem.color1);
                        intent.putExtra("color2", themeItem.color2);
                        intent.putExtra("color3", themeItem.color3);
                        intent.putExtra("color4", themeItem.color4);

                        intent.putExtra("size1", themeItem.size1);
                        intent.putExtra("size2", themeItem.size2);
                        intent.putExtra("size3", themeItem.size3);
                        intent.putExtra("size4", themeItem.size4);

                        intent.putExtra("is_pos_chnage",themeItem.isPosChange);



                        intent.putExtra("color_shape", themeItem.colorShape);
                        intent.putExtra("thumb_img", themeItem.thumbImg);

                        intent.putExtra("anim_width", themeItem.animWidth);
                        intent.putExtra("anim_height", themeItem.animHeight);

                        intent.putExtra("Scale", themeItem.scale);
                        intent.putExtra("X_position", themeItem.xPosition);
                        intent.putExtra("Y_position", themeItem.yPosition);

                        intent.putExtra("font_file", themeItem.fontFile);
                        intent.putExtra("Opacity", themeItem.opacity);

                        intent.putExtra("isnew",themeItem.isNew);
                        intent.putExtra("isdownload",themeItem.isDownload);
                        intent.putExtra("isavailable",themeItem.isAvailable);

                        // Always false here, since this branch runs only for local entries.
                        intent.putExtra("isOnline",themeItem.isOnline);

                        activity.startActivity(intent);
                    }
                }
            });

        } catch (Exception ignored) {

        }
    }

    final class ThemeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView downloadButton;
        ImageView downloadShadow;
        View itemView;
        ImageView thumbnail;


        public ThemeViewHolder(View view) {
            super(view);
            this.itemView = view;
            container = itemView.findViewById(R.id.rlview);
            downloadButton = itemView.findViewById(R.id.iv_download);
            downloadShadow = itemView.findViewById(R.id.iv_down_shadow);
            thumbnail = itemView.findViewById(R.id.iv_thumb);

            // Half the screen wide, and that width minus ITEM_MARGIN_DP in pixels tall: on a 720
            // px screen with a 24 px margin, the cell is 360 by 336.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((AppConstants.getScreenWidth(activity) / 2), ((AppConstants.getScreenWidth(activity) / 2) - AppConstants.dpToPx(activity,AppConstants.ITEM_MARGIN_DP)));
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * True only when target's canonical path lies below base's. It must start with base's
     * canonical path plus a separator, so for base /a/b the target /a/b-old/x fails although it
     * shares the prefix /a/b. An IOException while resolving also returns false.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Same cell layout as SuggestedThemeAdapter, for online and local entries alike.
        return new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.litem_online_theme, viewGroup, false));
    }

}
