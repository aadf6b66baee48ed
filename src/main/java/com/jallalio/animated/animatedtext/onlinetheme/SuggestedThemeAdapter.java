/*
 * Shows a list of theme entries as grid cells and reacts when one is tapped. Each bind picks one
 * of six loading drawables at random. It then loads the thumbnail from the server for online
 * entries or from the bg_path folder for local ones, and sets a click handler on the cell. Tapping
 * an online entry downloads its zip into bg_path/subName behind a modal progress dialog, unpacks
 * it, and a second later asks SuggestedThemesFragment.reloadItem to put the local version in its
 * place. Tapping a local entry opens LPreviewActivity with every field as an extra.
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
import com.jallalio.animated.animatedtext.AppConstants;
import com.jallalio.animated.animatedtext.LPreviewActivity;
import com.jallalio.animated.animatedtext.R;
import com.jallalio.animated.animatedtext.tutorial.LCopyDataActivity;
import com.jallalio.animated.animatedtext.model.ThemeItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;


public final class SuggestedThemeAdapter extends RecyclerView.Adapter {
    /**
     * Static, so all instances share one list and each constructor call replaces it.
     * SuggestedThemesFragment.reloadItem reaches it as adapter.items, and it is the very list
     * object the fragment passed in, since the constructor stores the reference without copying.
     */
    public static ArrayList<ThemeItem> items;
    SharedPreferences prefs;
    Activity activity;
    String category;
    /**
     * Six loading drawables. onBindViewHolder draws one index from 0 to 5 per bind and uses it for
     * both placeholder and error, so a thumbnail that fails to load keeps showing the loading
     * picture.
     */
    int placeholderIds[] = {R.drawable.theme_loding1, R.drawable.theme_loding2, R.drawable.theme_loding3, R.drawable.theme_loding4, R.drawable.theme_loding5, R.drawable.theme_loding6};
    /**
     * progressBar and dialog belong to the most recent download. Each tap on an online cell
     * replaces them, and the download callbacks read these fields, not values captured at tap
     * time.
     */
    TextRoundCornerProgressBar progressBar;
    CustomAlertDialog dialog;
    private Random random;

    public SuggestedThemeAdapter(Activity activity, ArrayList<ThemeItem> items, String category, SharedPreferences prefs) {
        this.activity = activity;
        this.items = items;
        this.category = category;
        this.prefs = prefs;
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @SuppressLint("WrongConstant")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns ThemeViewHolder.
        final ThemeViewHolder viewHolder = (ThemeViewHolder) holder;

        // Any exception while binding is swallowed. If it happens before the listener is set, the
        // recycled cell keeps the click handler from its previous bind.
        try {
            final ThemeItem item = this.items.get(position);

            // A new Random per bind means a recycled cell may get a different loading image each
            // time it is bound; nextInt(6) returns 0 to 5.
            random = new Random();
            int itemPlaceHolder = random.nextInt(placeholderIds.length);

            // Online themes show the download badge and load their thumbnail from the server,
            // local themes load it from their folder on disk
            String url;
            if (item.isOnline) {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.downloadShadow.setVisibility(View.VISIBLE);
                // The server thumbnail path is base URL + ONLINE_THEME_DIR + "/" + subName + "/" +
                // thumbImg + ".png". Online entries get the category as subName, so for subName
                // suggested and thumbImg neon the path ends in /suggested/neon.png.
                url = (prefs.getString(AppConstants.PREF_BASE_URL, ""))
                        + AppConstants.ONLINE_THEME_DIR + "/"
                        + item.subName + "/"
                        + item.thumbImg + ".png";
            } else {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.downloadShadow.setVisibility(View.GONE);
                // The local path adds no extension, so thumbImg must already be a full file name
                // as read from config.json, for example bg_path/suggested/neon/thumb.png.
                url = (prefs.getString("bg_path", ""))
                        + "/" + category
                        + "/" + item.subName + "/"
                        + item.thumbImg;
            }

            com.bumptech.glide.Glide.with(activity).load(url)
                    .placeholder(placeholderIds[itemPlaceHolder])
                    .error(placeholderIds[itemPlaceHolder])
                    .into((ImageView) viewHolder.thumb);

            // The listener captures item and position from this bind; rebinding the cell replaces
            // it with one for the new entry.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (item.isOnline) {
                        // Same server folder as the thumbnail, with .zip in place of .png, so the
                        // archive and the preview image share the thumbImg base name.
                        final String url = (prefs.getString(AppConstants.PREF_BASE_URL, ""))
                                + AppConstants.ONLINE_THEME_DIR + "/"
                                + item.subName + "/"
                                + item.thumbImg + ".zip";
                        // The archive is saved and unpacked in bg_path/subName, while reloadItem
                        // reads bg_path/subName/thumbImg/config.json. The entry is therefore only
                        // replaced if unpacking creates a folder named after thumbImg.
                        final String zipPath = prefs.getString("bg_path", "") + "/" + item.subName;
                        LayoutInflater li = activity.getLayoutInflater();
                        final View headerview = li.inflate(R.layout.ldailog_header, null, false);
                        final View footerview = li.inflate(R.layout.ldailog_footer, null, false);

                        progressBar = (TextRoundCornerProgressBar) footerview.findViewById(R.id.progress);

                        CustomAlertDialog.Builder a_32 = new CustomAlertDialog.Builder(activity)
                                .setStyle(CustomAlertDialog.Style.CENTER)
                                .setHeaderView(headerview)
                                .setFooterView(footerview);
                        // The dialog is made non-cancelable on both the builder and the dialog, so
                        // neither a back press nor an outside tap closes it; only onComplete and
                        // onError dismiss it.
                        a_32.notCancelable();
                        dialog = a_32.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                        // The file lands at zipPath/thumbImg.zip. onComplete and onError rebuild
                        // that same path from prefs instead of reusing zipPath, so bg_path has to
                        // stay the same until the download ends.
                        DownloadTask downloadTask = new TaskBuilder(url, zipPath, item.thumbImg + ".zip").build();
                        // Empty subclasses: none of the response, request or config hooks are
                        // overridden.
                        downloadTask.response = new TaskResponse() {
                        };

                        downloadTask.request = new TaskRequest() {
                        };

                        downloadTask.config = new TaskConfig() {
                        };

                        downloadTask.listener = new TaskListener() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public final void onProgress(DownloadTask taskProgress) {
                                // Percent from the two byte counts, each cast to int first:
                                // 2,500,000 of 10,000,000 bytes gives 25.0, truncated to 25 and
                                // shown as 25%.
                                int p = (int) (((int) taskProgress.downloadedBytes) * 100.0F / ((int) taskProgress.totalBytes));
                                progressBar.setProgress(p);
                                progressBar.setSecondaryProgress(p);
                                progressBar.setProgressText(p + "%");
                            }
                        };
                        downloadTask.start(new TaskCallback() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public final void onComplete() {
                                String path = prefs.getString("bg_path", "") + "/" + item.subName;
                                final String zipFile = path + "/" + item.thumbImg + ".zip";
                                // Unpacks into the folder that also holds the zip, which is why
                                // the archive is removed only afterwards, in the delayed step.
                                LCopyDataActivity.unzip(new File(zipFile), new File(path));

                                // Runs 1000 ms after unpacking; any exception in that step is
                                // swallowed.
                                new Handler().postDelayed(new Runnable() {
                                    public final void run() {
                                        try {
                                            //delete the zip file and reload item
                                            new File(zipFile).delete();
                                            // subName goes in as reloadItem's category and
                                            // thumbImg as its folder. position is the one captured
                                            // when this cell was bound.
                                            SuggestedThemesFragment.reloadItem(item.subName, item.thumbImg, position);
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                    }
                                }, 1000);
                            }

                            @SuppressLint("WrongConstant")
                            @Override
                            public final void onError() {
                                // On failure a partial archive is removed if present and the
                                // dialog is closed. The entry stays online, so it can be tapped to
                                // try again.
                                try {
                                    String path = prefs.getString("bg_path", "") + "/" + item.subName;
                                    String zipFile = path + "/" + item.thumbImg + ".zip";

                                    if (new File(zipFile).exists())
                                        new File(zipFile).delete();
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        // Local entries open the preview. Each field travels as an extra under the
                        // exact keys below, including the spelling is_pos_chnage, and the
                        // receiving activity must read them with the same strings.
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
                        // isOnline is always false here, since this branch runs only for local
                        // entries.
                        intent.putExtra("isOnline", item.isOnline);

                        activity.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View youtubeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.litem_online_theme, parent, false);

        return new ThemeViewHolder(youtubeView);
    }

    final class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView downloadIcon, downloadShadow, thumb;
        RelativeLayout container;
        View rootView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            container = (RelativeLayout) this.rootView.findViewById(R.id.rlview);
            downloadIcon = (ImageView) this.rootView.findViewById(R.id.iv_download);
            downloadShadow = (ImageView) this.rootView.findViewById(R.id.iv_down_shadow);
            thumb = (ImageView) this.rootView.findViewById(R.id.iv_thumb);

            // Each cell is half the screen wide and that width minus ITEM_MARGIN_DP in pixels
            // tall. On a 1080 px screen where the margin converts to 30 px, the cell is 540 by
            // 510.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    AppConstants.getScreenWidth(activity) / 2,
                    (AppConstants.getScreenWidth(activity) / 2) - (AppConstants.dpToPx(activity, AppConstants.ITEM_MARGIN_DP))
            );
            container.setLayoutParams(layoutParams);
        }
    }
}
