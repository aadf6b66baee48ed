/*
 * Shows theme cards in a grid from one static list, choosing per item between an online card with
 * a download overlay and a local card that opens a preview. Thumbnail and archive locations are
 * built from two stored preferences, the base URL and bg_path, plus the item's subName and
 * thumbImg. Tapping an online card shows a progress dialog that the user cannot close, downloads
 * the zip, unpacks it, and after a delay asks NewThemesFragment.updateThemeFromConfig to replace
 * that card with the unpacked local item. The dialog and progress bar are fields, so the download
 * callbacks act on whatever the latest tap stored there. Tapping a local card copies every field
 * of the item into an Intent for LPreviewActivity.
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;


/**
 * Grid adapter for theme cards. Online items show a download overlay, and tapping one fetches its
 * zip. Local items open LPreviewActivity with the item's fields as extras.
 */
public final class NewThemeAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every instance shares it, and each constructor call replaces it.
     * NewThemesFragment also edits it through adapter.themes.
     */
    public static ArrayList<ThemeItem> themes;
    /**
     * Set on each online tap and closed only by a download callback. The callbacks read this field
     * when they run, so they act on the dialog from the most recent tap.
     */
    CustomAlertDialog downloadDialog;
    TextRoundCornerProgressBar progressBar;
    /**
     * Indexed by a random pick from 0 to 5 on each bind. The random field on this line is
     * reassigned in every onBindViewHolder call, so it holds no state between binds.
     */
    int[] loadingIcons = new int[]{R.drawable.theme_loding1, R.drawable.theme_loding2, R.drawable.theme_loding3, R.drawable.theme_loding4, R.drawable.theme_loding5, R.drawable.theme_loding6};    private Random random;
    Activity activity;
    String category;
    SharedPreferences prefs;
    /**
     * activity is used for Glide, for inflating the dialog views, for starting LPreviewActivity
     * and for sizing each holder. prefs supplies PREF_BASE_URL and bg_path for every URL and path
     * built here. category is the first folder of local thumbnail paths.
     */
    public NewThemeAdapter(Activity activity, ArrayList<ThemeItem> themes, String category, SharedPreferences prefs) {
        this.activity = activity;
        this.themes = themes;
        this.category = category;
        this.prefs = prefs;
    }

    @Override
    public final int getItemCount() {
        // A null list gives an empty grid instead of throwing.
        return themes != null ? themes.size() : 0;
    }

    /**
     * Everything the card shows and does is set again on each bind, because RecyclerView hands
     * back holders that still carry the previous item's overlay, image and listener.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates ThemeViewHolder instances, so this cast matches
        // every holder this adapter receives.
        NewThemeAdapter.ThemeViewHolder viewHolder = (NewThemeAdapter.ThemeViewHolder) holder;

        // Any failure while binding is swallowed. The recycled row then keeps whatever it showed
        // from its previous bind.
        try {
            // A null list or an out-of-range position throws here. The catch at the end absorbs it
            // and the row stays unbound.
            final ThemeItem item = themes.get(position);
            String thumbUrl = null;
            random = new Random();
            // Any of the six icons. The same drawable is used as both placeholder and error image.
            int downloadTextIndex = random.nextInt(this.loadingIcons.length);

            // Both overlay views are set in both branches. Leaving either untouched would let a
            // recycled online card keep its download icon while showing a local theme, or the
            // reverse.
            if (item.isOnline) {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.downloadShadow.setVisibility(View.VISIBLE);
                // Online thumbnail URL: base URL + ONLINE_THEME_DIR + "/" + subname + "/" +
                // thumbImg + ".png".
                thumbUrl = prefs.getString(AppConstants.PREF_BASE_URL, "") + AppConstants.ONLINE_THEME_DIR + "/" + item.subName + "/" + item.thumbImg + ".png";
            } else {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.downloadShadow.setVisibility(View.GONE);
                // The first folder is this tab's category, so subname "new_abc" gives
                // bg_path/new/new_abc/thumbImg with no extension added.
                thumbUrl = prefs.getString("bg_path", "") + "/" + category + "/" + item.subName + "/" + item.thumbImg + "";
            }


            // Glide takes either form of string: an http(s) URL for online items or a file path
            // for local ones. A new load into the same ImageView replaces the holder's earlier
            // request, so a fast scroll does not leave an old thumbnail.
            com.bumptech.glide.Glide.with(this.activity).load(thumbUrl).placeholder(loadingIcons[downloadTextIndex]).error(loadingIcons[downloadTextIndex]).into(viewHolder.thumb);

            // item and position are captured at bind time, and the download callbacks use them
            // later.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Read from the item captured at bind. After a download, updateThemeFromConfig
                    // calls notifyDataSetChanged. That rebinds the card with the replacement local
                    // item and a new listener, so the next tap takes the preview branch.
                    if (item.isOnline) {
                        // This is the same address as the online thumbnail except for the .zip
                        // extension, so the server's thumbnail and archive must share the base
                        // name thumbImg.
                        String downloadUrl = prefs.getString(AppConstants.PREF_BASE_URL, "") +
                                AppConstants.ONLINE_THEME_DIR + "/" + item.subName + "/" + item.thumbImg + ".zip";

                        // The zip is saved into this folder as thumbImg + ".zip". The completion
                        // handlers rebuild the same two paths and must keep matching it.
                        String localPath = prefs.getString("bg_path", "") + "/" + item.subName;

                        // Canonicalising both paths means a thumbImg that resolves outside
                        // localPath ends the click with no dialog and no download.
                        if (!isWithin(new File(localPath), new File(localPath + "/" + item.thumbImg + ".zip"))) {
                            return;
                        }

                        // The header and footer are inflated without a parent because they are
                        // handed to the dialog builder, not attached to a view here.
                        LayoutInflater layoutInflaterAndroid = activity.getLayoutInflater();
                        View headerView = layoutInflaterAndroid.inflate(R.layout.ldailog_header, null, false);
                        View footerView = layoutInflaterAndroid.inflate(R.layout.ldailog_footer, null, false);


                        // This is a field, so progress updates go to the bar of the most recently
                        // opened dialog.
                        progressBar = (TextRoundCornerProgressBar) footerView.findViewById(R.id.progress);


                        CustomAlertDialog.Builder builder = (new CustomAlertDialog.Builder(activity))
                                .setStyle(CustomAlertDialog.Style.CENTER)
                                .setHeaderView(headerView)

                                .setFooterView(footerView);
                        // Cancelling is blocked both on the builder and on the created dialog, so
                        // neither the back key nor an outside touch closes it.
                        builder.notCancelable();
                        downloadDialog = builder.create();
                        // The dialog cannot be dismissed by the user. Only the success or failure
                        // callback below closes it.
                        downloadDialog.setCancelable(false);
                        downloadDialog.setCanceledOnTouchOutside(false);
                        downloadDialog.show();


                        // The folder and file name given here are exactly what onComplete and
                        // onError rebuild to find the zip.
                        DownloadTask downloadTask = new TaskBuilder(downloadUrl, localPath, item.thumbImg + ".zip").build();

                        // response, request and config each get an anonymous instance that
                        // overrides nothing, so the task uses their inherited behaviour.
                        downloadTask.response = new TaskResponse() {
                        };

                        downloadTask.request = new TaskRequest() {
                        };

                        downloadTask.config = new TaskConfig() {
                        };

                        // Only onProgress is overridden. It runs for each progress report and
                        // writes into the progressBar field, not into a bar captured for this
                        // download.
                        downloadTask.listener = new TaskListener() {


                            @Override
                            @SuppressLint({"WrongConstant"})
                            public final void onProgress(DownloadTask progress) {
                                int downloaded = (int) progress.downloadedBytes;
                                int total = (int) progress.totalBytes;
                                // Computed in float so downloaded * 100 cannot overflow int, e.g.
                                // 512 of 2048 gives 25. An unknown total (0 or less) shows 0.
                                int percentage = total > 0 ? (int) ((float) downloaded * 100.0F / (float) total) : 0;
                                // Primary and secondary progress get the same value, and the text
                                // shows it with a percent sign, for example 25%.
                                progressBar.setProgress(percentage);
                                progressBar.setSecondaryProgress(percentage);
                                progressBar.setProgressText(percentage + "%");
                            }
                        };

                        // start receives the completion and error callbacks. The listener above
                        // handles progress separately.
                        downloadTask.start(new TaskCallback() {
                            @Override
                            @SuppressLint({"WrongConstant"})
                            public final void onComplete() {
                                // Must equal the localPath and file name used for the download
                                // above.
                                String zipFilePath = prefs.getString("bg_path", "") + "/" + item.subName;
                                // For example, with bg_path B, subName new and thumbImg abc,
                                // B/new/abc.zip is unpacked into B/new, which is where
                                // updateThemeFromConfig then looks for abc/config.json.
                                String zipFileName = zipFilePath + "/" + item.thumbImg + ".zip";


                                // Unpack the archive, then drop it and reload the item from its config
                                LCopyDataActivity.unzip(new File(zipFileName), new File(zipFilePath));


                                // The Handler uses the looper of the thread running this callback.
                                // After 1000 ms it deletes the zip, reloads the item and closes
                                // the dialog.
                                Handler handler = new Handler();
                                // The delayed task captures item, position and zipFileName.
                                // Nothing here cancels it, so it still runs if the list has been
                                // replaced in the meantime.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        try {
                                            (new File(zipFileName)).delete();
                                            // Replaces the slot at the position bound when the
                                            // card was clicked. If the list has shifted since
                                            // then, a different slot is replaced.
                                            NewThemesFragment.updateThemeFromConfig(item.subName, item.thumbImg, position);
                                            // Comes after the reload, so an exception from
                                            // delete() or the reload leaves the dialog showing.
                                            downloadDialog.dismiss();

                                        } catch (Exception e) {
                                        }
                                    }
                                }, 1000L);
                            }

                            @Override
                            @SuppressLint({"WrongConstant"})
                            public final void onError() {
                                try {
                                    // Rebuilt from the same prefs and item fields as the download
                                    // target, so any file left at that target is found and
                                    // removed.
                                    String zipFilePath = prefs.getString("bg_path", "") + "/" + item.subName;
                                    String zipFileName = zipFilePath + "/" + item.thumbImg + ".zip";
                                    if ((new File(zipFileName)).exists()) {
                                        (new File(zipFileName)).delete();
                                    }
                                    // Closing the dialog is the only visible result of a failure.
                                    // No message is shown and the card stays online, so another
                                    // tap starts the download again.
                                    downloadDialog.dismiss();


                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        // The extra keys are what LPreviewActivity is started with.
                        // "is_pos_chnage" is spelled differently from the config's
                        // "is_pos_change".
                        ThemeItem pos = item;
                        // Every item field becomes its own extra, so the preview receives the
                        // whole theme through the Intent.
                        Intent intent = new Intent(activity, LPreviewActivity.class);
                        intent.putExtra("subname", pos.subName);
                        intent.putExtra("Effect_name", pos.effectName);
                        intent.putExtra("edittext1", pos.editText1);
                        intent.putExtra("edittext2", pos.editText2);
                        intent.putExtra("edittext3", pos.editText3);
                        intent.putExtra("edittext4", pos.editText4);
                        intent.putExtra("bg_url", pos.bgUrl);
                        intent.putExtra("color1", pos.color1);
                        intent.putExtra("color2", pos.color2);
                        intent.putExtra("color3", pos.color3);
                        intent.putExtra("color4", pos.color4);
                        intent.putExtra("size1", pos.size1);
                        intent.putExtra("size2", pos.size2);
                        intent.putExtra("size3", pos.size3);
                        intent.putExtra("size4", pos.size4);
                        intent.putExtra("is_pos_chnage", pos.isPosChange);
                        intent.putExtra("color_shape", pos.colorShape);
                        intent.putExtra("thumb_img", pos.thumbImg);
                        intent.putExtra("anim_width", pos.animWidth);
                        intent.putExtra("anim_height", pos.animHeight);
                        intent.putExtra("Scale", pos.scale);
                        intent.putExtra("X_position", pos.xPosition);
                        intent.putExtra("Y_position", pos.yPosition);
                        intent.putExtra("font_file", pos.fontFile);
                        intent.putExtra("Opacity", pos.opacity);
                        intent.putExtra("isnew", pos.isNew);
                        intent.putExtra("isdownload", pos.isDownload);
                        intent.putExtra("isavailable", pos.isAvailable);
                        intent.putExtra("isOnline", pos.isOnline);
                        // Started from the adapter's activity, and no result comes back to this
                        // adapter.
                        activity.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * True only when target lies strictly below base after canonical resolution. The trailing
     * separator stops "/a/bc" matching base "/a/b", target equal to base returns false, and an
     * IOException also returns false.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // For example, base B/new becomes the prefix B/new/. B/new/abc.zip passes, while a
            // name like ../x.zip resolves to B/x.zip and fails.
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * viewType is ignored. Every card uses litem_online_theme, and the online or local difference
     * is applied only in onBindViewHolder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new NewThemeAdapter.ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.litem_online_theme, parent, false));
    }

    /**
     * Inner (non-static) so it can reach the adapter's activity for sizing.
     */
    final class ThemeViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        RelativeLayout container;
        ImageView downloadIcon;
        ImageView thumb;
        ImageView downloadShadow;

        /**
         * Looks up the four views once per holder and fixes the card size here, so binding never
         * changes the layout.
         */
        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            container = itemView.findViewById(R.id.rlview);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            downloadShadow = itemView.findViewById(R.id.iv_down_shadow);
            thumb = itemView.findViewById(R.id.iv_thumb);
            // Width is half of getScreenSize and height is that minus ITEM_MARGIN dp in pixels.
            // For example, 1080 with a 20 px margin gives 540 × 520.
            RelativeLayout.LayoutParams params = (new RelativeLayout.LayoutParams(AppConstants.getScreenWidth(activity) / 2, AppConstants.getScreenWidth(activity) / 2 - AppConstants.dpToPx(activity, AppConstants.ITEM_MARGIN_DP)));
            container.setLayoutParams(params);
        }
    }
}
