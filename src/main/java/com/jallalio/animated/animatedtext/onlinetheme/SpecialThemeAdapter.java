/*
 * Shows theme cards in a two-column grid and, on tap, either downloads and unpacks an online theme
 * or opens the preview screen for a local one. Rows come from the static themes list, which the
 * fragment also holds and changes. For an online item, a tap opens a progress dialog that cannot
 * be cancelled and downloads a zip into bg_path/subName, updating the bar as bytes arrive. On
 * completion it unzips, waits one second, deletes the zip and calls
 * SpecialThemesFragment.reloadTheme to replace the row at the bound position. A local item sends
 * all of its fields to LPreviewActivity as intent extras.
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
import com.bumptech.glide.Glide;
import com.custom.alert.dialog.CustomAlertDialog;
import com.download.TaskCallback;
import com.download.TaskConfig;
import com.download.TaskListener;
import com.download.TaskRequest;
import com.download.TaskResponse;
import com.download.task.DownloadTask;
import com.download.task.TaskBuilder;
import com.jallalio.animated.animatedtext.AppConstants;
import com.jallalio.animated.animatedtext.LPreviewActivity;
import com.jallalio.animated.animatedtext.R;
import com.jallalio.animated.animatedtext.tutorial.LCopyDataActivity;
import com.jallalio.animated.animatedtext.model.ThemeItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;


public final class SpecialThemeAdapter
        extends RecyclerView.Adapter {
    /**
     * Static, so every instance reads the list most recently passed to a constructor; the fragment
     * reaches the same object through adapter.themes.
     */
    public static ArrayList<ThemeItem> themes;
    Activity activity;
    String category;
    /**
     * These two fields hold the dialog and bar of the most recent online tap. The download
     * callbacks read the fields at call time, not values captured when the download began.
     */
    CustomAlertDialog progressDialog;
    TextRoundCornerProgressBar progressBar;
    /**
     * One of these six drawables is picked for each bind and used both while the thumbnail loads
     * and if it fails.
     */
    int[] placeholders = {R.drawable.theme_loding1, R.drawable.theme_loding2, R.drawable.theme_loding3, R.drawable.theme_loding4, R.drawable.theme_loding5, R.drawable.theme_loding6};
    private Random random;
    SharedPreferences preferences;

    /**
     * The list reference is stored as is, so the caller's list and the adapter's rows are one
     * object, and later changes made by the fragment show up here.
     */
    public SpecialThemeAdapter(Activity activity, ArrayList<ThemeItem> themeList, String category, SharedPreferences sharedPreferences) {
        this.activity = activity;
        themes = themeList;
        this.category = category;
        this.preferences = sharedPreferences;
    }

    @Override
    public final int getItemCount() {
        // A null list gives an empty grid instead of an exception.
        ArrayList<ThemeItem> arrayList = themes;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    @SuppressLint("WrongConstant")
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        String thumbPath;
        ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
        try {
            final ThemeItem item = themes.get(i);


            random = new Random();
            // nextInt(6) yields 0 to 5, one valid index into placeholders.
            int randomNum = random.nextInt(placeholders.length);

                // Online rows show the download icon and its shadow; local rows hide both with
                // GONE, so a recycled holder never keeps the other kind's icon.
                if (item.isOnline) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadShadow.setVisibility(View.VISIBLE);
                    // Built from the stored base URL, ONLINE_THEME_DIR, subName and thumbImg, with
                    // ".png" added, for example <base><dir>/A/B.png when subName is A and thumbImg
                    // is B.
                    thumbPath = preferences.getString(AppConstants.PREF_BASE_URL, "") + AppConstants.ONLINE_THEME_DIR + "/" + item.subName + "/" + item.thumbImg + ".png";
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadShadow.setVisibility(View.GONE);
                    // No extension is added here, so the thumb_img value read from a local
                    // config.json is used as the full file name inside bg_path/category/subName.
                    thumbPath = preferences.getString("bg_path", "") + "/" + category + "/" + item.subName + "/" + item.thumbImg;
                }
                Glide.with(this.activity).load(thumbPath).placeholder(placeholders[randomNum]).error(placeholders[randomNum])
                        .into(holder.thumbnail);

            // A listener is set on every bind, and it captures this item and the position i.
            // reloadTheme later gets the position as it was at bind time.
            holder.container.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    if (item.isOnline) {
                        // The same address as the online thumbnail, but ending in ".zip".
                        final String server_path =preferences.getString(AppConstants.PREF_BASE_URL, "") + AppConstants.ONLINE_THEME_DIR + "/" + item.subName + "/" + item.thumbImg + ".zip";
                        // No category segment is included, so the archive lands in
                        // bg_path/subName, which is where onComplete, onError and reloadTheme
                        // look.
                        final String save_path = preferences.getString("bg_path", "") + "/" + item.subName;
                        // If the zip file name resolves outside save_path (for example a thumbImg
                        // containing ".." segments), the tap does nothing: no dialog, no download.
                        if (!isInsideDir(save_path, save_path + "/" + item.thumbImg + ".zip")) {
                            return;
                        }
                        View headerView = activity.getLayoutInflater().inflate(R.layout.ldailog_header, null, false);

                        View footerView = activity.getLayoutInflater().inflate(R.layout.ldailog_footer, null, false);

                        progressBar = footerView.findViewById(R.id.progress);

                        CustomAlertDialog.Builder dialogBuilder = new CustomAlertDialog.Builder(activity).setStyle(CustomAlertDialog.Style.CENTER).setHeaderView(headerView).setFooterView(footerView);
                        // With back and outside taps disabled, the dialog closes only through
                        // onComplete's delayed runnable or onError.
                        dialogBuilder.notCancelable();

                        progressDialog = dialogBuilder.create();
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();



                        DownloadTask downloadRequest = new TaskBuilder(server_path, save_path, item.thumbImg + ".zip")
                                .build();
                        downloadRequest.response = new TaskResponse() {
                        };
                        downloadRequest.request = new TaskRequest() {

                        };
                        downloadRequest.config = new TaskConfig() {

                        };
                        downloadRequest.listener = new TaskListener() {
                            @SuppressLint({"WrongConstant"})
                            public final void onProgress(DownloadTask progress) {
                                // For example, 512 of 2048 bytes gives 512 * 100.0 / 2048 = 25,
                                // shown as "25%".
                                int downloaded = (int) progress.downloadedBytes;
                                int total = (int) progress.totalBytes;
                                int percent = (int) (downloaded * 100.0f / total);
                                progressBar.setProgress((float) percent);

                                // Primary and secondary progress are kept equal, so the bar shows
                                // a single level.
                                progressBar.setSecondaryProgress((float) percent);
                                progressBar.setProgressText(percent + "%");
                            }
                        };
                        downloadRequest.start(new TaskCallback() {
                            @SuppressLint({"WrongConstant"})
                            public final void onComplete() {

                                // This rebuilds the save_path used for the download, so the zip is
                                // found where TaskBuilder was told to write it.
                                String extractDir = preferences.getString("bg_path", "") + "/" + item.subName;
                                final String zipPath =  extractDir + "/" + item.thumbImg + ".zip";

                                // Extract the archive, then remove it and reload the theme after a short delay
                                LCopyDataActivity.unzip(new File(zipPath), new File(extractDir));
                                // The no-argument Handler posts to the looper of the thread
                                // running onComplete. The zip is deleted and the row replaced only
                                // after 1000 ms.
                                new Handler().postDelayed(new Runnable() {

                                    public final void run() {
                                        try {
                                            new File(zipPath).delete();
                                            // reloadTheme reads
                                            // bg_path/subName/thumbImg/config.json, so the archive
                                            // must unpack into a folder named like thumbImg.
                                            SpecialThemesFragment.reloadTheme(item.subName, item.thumbImg, i);
                                            // If the delete or reloadTheme throws, this line is
                                            // skipped and the non-cancelable dialog stays open.
                                            progressDialog.dismiss();
                                        } catch (Exception e) {

                                        }
                                    }
                                }, 1000);
                            }

                            @SuppressLint({"WrongConstant"})
                            public final void onError() {

                                try {
                                    String extractDir = preferences.getString("bg_path", "") + "/" + item.subName;
                                    String zipPath = extractDir + "/" + item.thumbImg + ".zip";
                                    // A partial zip left by a failed download is removed, so a new
                                    // tap starts from an empty target file.
                                    if (new File(zipPath).exists()) {
                                        new File(zipPath).delete();

                                    }
                                    progressDialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        });



                    } else {
                        // The extra keys below are the only link to the preview screen, so
                        // renaming one here means the reading side must change to match.
                        Intent intent = new Intent(activity, LPreviewActivity.class);
                        intent.putExtra("subname", item.subName);
                        intent.putExtra("Effect_name", item.effectName);
                        intent.putExtra("edittext1", item.editText1);
                        intent.putExtra("edittext2", item.editText2);
                        intent.putExtra("edittext3", item.editText3);
                        intent.putExtra("edittext4", item.editText4);
                        intent.putExtra("bg_url", item.bgUrl);
                        intent.putExtra("color1", item.color1);
                        intent.putExtra("color2", item.color2);
                        intent.putExtra("color3", item.color3);
                        intent.putExtra("color4", item.color4);
                        intent.putExtra("size1", item.size1);
                        intent.putExtra("size2", item.size2);
                        intent.putExtra("size3", item.size3);
                        intent.putExtra("size4", item.size4);
                        intent.putExtra("is_pos_chnage", item.isPosChange);
                        intent.putExtra("color_shape", item.colorShape);
                        intent.putExtra("thumb_img", item.thumbImg);
                        intent.putExtra("anim_width", item.animWidth);
                        intent.putExtra("anim_height", item.animHeight);
                        intent.putExtra("Scale", item.scale);
                        intent.putExtra("X_position", item.xPosition);
                        intent.putExtra("Y_position", item.yPosition);
                        intent.putExtra("font_file", item.fontFile);
                        intent.putExtra("Opacity", item.opacity);
                        intent.putExtra("isnew", item.isNew);
                        intent.putExtra("isdownload", item.isDownload);
                        intent.putExtra("isavailable", item.isAvailable);
                        intent.putExtra("isOnline", item.isOnline);
                        activity.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Both paths are made canonical, which resolves "." and ".." and, where the file system
     * allows, links. The target must begin with the base plus a separator, so the base itself does
     * not count as inside. An IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout; the view type argument is ignored.
        return new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.litem_online_theme, viewGroup, false));
    }

    @SuppressWarnings("ALL")
    final class ThemeViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        RelativeLayout container;
        ImageView downloadIcon,downloadShadow;
        ImageView thumbnail;

        public ThemeViewHolder(View view) {
            super(view);
            this.rootView = view;
            container = this.rootView.findViewById(R.id.rlview);
            this.downloadIcon = this.rootView.findViewById(R.id.iv_download);
            this.downloadShadow = this.rootView.findViewById(R.id.iv_down_shadow);
            this.thumbnail = this.rootView.findViewById(R.id.iv_thumb);
            // Each cell is half the screen width, and its height is that minus ITEM_MARGIN_DP
            // converted to pixels. For example, 1080 px wide with a 30 px margin gives 540 by 510.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppConstants.getScreenWidth(activity)/2, AppConstants.getScreenWidth(activity)/2-AppConstants.dpToPx(activity, AppConstants.ITEM_MARGIN_DP));
            container.setLayoutParams(layoutParams);
        }
    }
}
