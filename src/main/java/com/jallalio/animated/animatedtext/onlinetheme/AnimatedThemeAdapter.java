/*
 * Binds theme rows into a two-column grid and handles taps on them. Each bind loads a thumbnail
 * with Glide, from a remote URL for online rows or from bg_path for local ones, and installs a
 * click listener that captures the row's item and position. An online tap shows a modal progress
 * dialog and downloads a zip to bg_path/subName, then checks and extracts it. One second later it
 * deletes the zip and calls AnimatedThemesFragment.reloadItem to turn the row into a local one. A
 * local tap copies every field into an Intent for LPreviewActivity, and the row list is a static
 * field shared with the fragment.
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
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Grid adapter for local and online themes. Tapping an online row downloads and unpacks a theme
 * archive; tapping a local row opens the preview with the theme's settings.
 */
public final class AnimatedThemeAdapter extends RecyclerView.Adapter {

    /**
     * Used as the Glide context, the inflater source and the Intent origin, and read by the view
     * holder for the screen width.
     */
    Activity activity;
    /**
     * Static, so all instances share one list. Each constructor call replaces it, and it is the
     * same list object the fragment holds and edits.
     */
    public static ArrayList<ThemeItem> items;
    /**
     * One field serves all rows: each online tap replaces it, and the download callbacks dismiss
     * whatever dialog it holds when they run.
     */
    CustomAlertDialog progressDialog;
    String category;
    SharedPreferences prefs;
    /**
     * Set on each online tap to the bar in that tap's dialog; onProgress writes to whatever bar it
     * holds at that moment.
     */
    TextRoundCornerProgressBar progressBar;
    /**
     * Indexed with nextInt(length), so adding or removing entries needs no other change.
     */
    int[] loadingDrawables = new int[] {R.drawable.theme_loding1, R.drawable.theme_loding2, R.drawable.theme_loding3, R.drawable.theme_loding4, R.drawable.theme_loding5, R.drawable.theme_loding6};
    private Random random;


    /**
     * Stores a reference to the given list in the static field, so changes the fragment makes to
     * that list show up on the next notify.
     */
    public AnimatedThemeAdapter(Activity act, ArrayList<ThemeItem> items, String category, SharedPreferences preferences) {
        activity        = act;
        this.items      = items;
        this.category   = category;
        this.prefs      = preferences;
    }

    @Override
    public final int getItemCount() {
        // A null list shows as an empty grid instead of failing.
        return items != null ? items.size() : 0;
    }

    @SuppressLint("WrongConstant")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {

        // The cast holds because onCreateViewHolder only ever creates ThemeViewHolder.
        final ThemeViewHolder viewHolder = (ThemeViewHolder) vh;

        // Any exception while binding is swallowed and the holder keeps what it showed before.
        try {
            // Reads the static list, so the row shown is whatever that list holds at this position
            // when the bind runs.
            final ThemeItem item = items.get(position);

            random = new Random();
            // Any of the six drawables.
            int index = random.nextInt(loadingDrawables.length);

            // Set in each branch so that one Glide call below serves both kinds of row.
            String file_path;
            if(item.isOnline) {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.downloadShadow.setVisibility(View.VISIBLE);
                // Online thumbnails come from the remote root. For example, subName "animated" and
                // thumbImg "heart" give root + ONLINE_THEME_DIR + "/animated/heart.png".
                file_path = prefs.getString(AppConstants.PREF_BASE_URL, "") + AppConstants.ONLINE_THEME_DIR + "/" + item.subName + "/" + item.thumbImg + ".png";
            } else {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.downloadShadow.setVisibility(View.GONE);
                // Local themes sit in this tab's category folder, so "animated_3" in the animated
                // tab gives bg_path/animated/animated_3/thumbImg; the name needs no "_".
                file_path = prefs.getString("bg_path", "") + "/" + category + "/" + item.subName + "/" + item.thumbImg;
            }

            // The same randomly picked drawable goes to both calls.
            Glide.with(activity).load(file_path).placeholder(loadingDrawables[index]).error(loadingDrawables[index]).into(viewHolder.thumbnail);

            // Each bind sets a new listener that replaces the one left from the holder's previous
            // row; item and position are fixed at this bind.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item.isOnline){
                        // Both names are joined into the URL and into local paths, so a separator
                        // or a dot name could point outside the theme folder. Such rows do nothing
                        // on tap.
                        if (!isPlainName(item.subName) || !isPlainName(item.thumbImg)) {
                            return;
                        }
                        // Same path as the thumbnail with .zip in place of .png, so subName
                        // "animated" and thumbImg "heart" fetch root + ONLINE_THEME_DIR +
                        // "/animated/heart.zip".
                        final String imageUrl = prefs.getString(AppConstants.PREF_BASE_URL, "") + AppConstants.ONLINE_THEME_DIR + "/" + item.subName + "/" + item.thumbImg + ".zip";
                        // The archive is saved in bg_path/subName, the same folder the completion
                        // handler rebuilds and extracts into.
                        final String directory = prefs.getString("bg_path", "") + "/" + item.subName;

                        // Inflated fresh on every tap, so each dialog gets its own header and bar.
                        LayoutInflater inflater = activity.getLayoutInflater();
                        //inflate view
                        View header_view = inflater.inflate(R.layout.ldailog_header, null, false);
                        View progress_view = inflater.inflate(R.layout.ldailog_footer, null, false);

                        // The bar lives in the footer view, which becomes the dialog's footer
                        // below.
                        progressBar = (TextRoundCornerProgressBar) progress_view.findViewById(R.id.progress);

                        //init custom dialog
                        CustomAlertDialog.Builder customDialog = new CustomAlertDialog.Builder(activity).setStyle(CustomAlertDialog.Style.CENTER)
                                .setHeaderView(header_view)
                                .setFooterView(progress_view);
                        customDialog.notCancelable();
                        progressDialog = customDialog.create();
                        // Back presses and outside taps cannot close the dialog. It is dismissed
                        // in the delayed success step or when the download fails.
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        // Shown before the download starts, so progress updates land on a visible
                        // bar.
                        progressDialog.show();

                        // The third argument is the file name; the completion and error handlers
                        // rebuild the same bg_path/subName/thumbImg.zip path to find it.
                        final DownloadTask downloadTask    = new TaskBuilder(imageUrl, directory, (item.thumbImg + ".zip")).build();

                        // The response, request and config slots get empty anonymous instances
                        // that override nothing.
                        downloadTask.response = new TaskResponse() {
                        };
                        downloadTask.request = new TaskRequest() {
                        };
                        downloadTask.config = new TaskConfig() {
                        };
                        // Only onProgress is overridden; it drives the bar from the task's byte
                        // counters.
                        downloadTask.listener = new TaskListener() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public void onProgress(DownloadTask task) {
                                // Both byte counts are narrowed to int before the percentage is
                                // formed.
                                int total = (int) task.totalBytes;
                                int downloaded = (int) task.downloadedBytes;
                                // Multiplying in float keeps downloaded * 100 from overflowing int
                                // on large files. For example, 512 of 2048 bytes gives 25.
                                int progress = (int) ((downloaded * 100f) / total);
                                // The primary bar, the secondary bar and the label all show the
                                // same whole percentage.
                                progressBar.setProgress(progress);
                                progressBar.setSecondaryProgress(progress);
                                progressBar.setProgressText(progress + "%");
                            }
                        };

                        // Both branches of this callback end by dismissing progressDialog, the
                        // success branch only after its delay.
                        downloadTask.start(new TaskCallback() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public void onComplete() {
                                // Paths are rebuilt from prefs at completion time. They match
                                // where the task saved the archive as long as bg_path has not
                                // changed since the tap.
                                final String path = prefs.getString("bg_path", "");
                                final String directory = path + "/" + item.subName ;
                                final String filePath = directory + "/" + item.thumbImg + ".zip";

                                // extract the downloaded archive into the theme directory
                                if (entriesStayInside(filePath, directory)) {
                                    // When the check fails the archive is not extracted, but the
                                    // delayed step still runs: it deletes the zip, reloadItem
                                    // finds no config.json to load and leaves the row as it was,
                                    // and the dialog closes.
                                    LCopyDataActivity.unzip(new File(filePath), new File(directory));
                                }

                                // The cleanup runs 1000 ms after extraction returns, on the looper
                                // of the thread that created this Handler.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The zip is removed whether or not it was extracted;
                                            // the return value of delete is ignored.
                                            new File(filePath).delete();
                                            // reloadItem reads
                                            // bg_path/subName/thumbImg/config.json, so the archive
                                            // must unpack into a folder named after thumbImg. The
                                            // position is the one captured at bind time.
                                            AnimatedThemesFragment.reloadItem(item.subName, item.thumbImg, position);
                                            progressDialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                    }
                                }, 1000);
                            }

                            @SuppressLint("WrongConstant")
                            @Override
                            public void onError() {
                                // Rebuilds the same path as onComplete, so it deletes exactly the
                                // file a partial download would have left.
                                try {
                                    final String path = prefs.getString("bg_path", "");
                                    final String directory = path + "/" + item.subName ;
                                    final String filePath = directory + "/" + item.thumbImg + ".zip";

                                    // A leftover archive from the failed attempt is removed; any
                                    // error while removing it is ignored.
                                    if (new File(filePath).exists()) {
                                        new File(filePath).delete();
                                    }
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        // Local themes hand every config field to the preview. The extra keys,
                        // including the spelling "is_pos_chnage", are passed exactly as written
                        // here.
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
                        // Always false here, since this branch runs only when isOnline is false.
                        intent.putExtra("isOnline", item.isOnline);
                        activity.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {}
    }

    /**
     * True only for a non-empty name with no '/' or '\' that is not "." or "..". Joined as a path
     * segment, such a name stays one level below its parent.
     */
    private static boolean isPlainName(String name) {
        // For example, "heart" and "..x" pass, while "", "a/b", "a\b", "." and ".." fail; null
        // fails at the first test, before any method is called on it.
        return name != null && name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && !name.equals(".") && !name.equals("..");
    }

    /**
     * Checks that no archive entry resolves outside directory. Both paths are canonicalised and
     * end with the separator. So "../x" fails, a sibling folder such as "themeX" next to "theme"
     * fails the prefix test, and an entry naming the directory itself passes. An empty archive
     * passes; an unreadable one fails.
     */
    private static boolean entriesStayInside(String zipPath, String directory) {
        ZipFile zip = null;
        try {
            // A missing or corrupt file makes the constructor throw an IOException, which ends in
            // false.
            zip = new ZipFile(zipPath);
            // Canonical form resolves "." and ".." segments and symbolic links before the prefix
            // test.
            String base = new File(directory).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                // Each entry name is resolved against directory, so "img/a.png" under /d/theme
                // gives /d/theme/img/a.png/, which starts with /d/theme/.
                String target = new File(directory, entries.nextElement().getName()).getCanonicalPath() + File.separator;
                if (!target.startsWith(base)) {
                    // Returns at the first entry that escapes; the finally block still closes the
                    // archive.
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // zip is null only when the constructor threw, and then there is nothing to close.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses one layout and one holder type; attachToRoot is false because
        // RecyclerView adds the view itself.
        return new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.litem_online_theme, viewGroup, false));
    }


    /**
     * An inner rather than a static class, so its constructor can read the outer activity for the
     * screen width.
     */
    final class ThemeViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        RelativeLayout container;
        ImageView thumbnail, downloadIcon, downloadShadow;

        public ThemeViewHolder(View view) {
            super(view);

            rootView = view;
            // Looked up once per holder and reused for every row it later binds.
            container       = (RelativeLayout) rootView.findViewById(R.id.rlview);
            downloadIcon    = (ImageView) rootView.findViewById(R.id.iv_download);
            downloadShadow  = (ImageView) rootView.findViewById(R.id.iv_down_shadow);
            thumbnail       = (ImageView) rootView.findViewById(R.id.iv_thumb);

            // Width is half the screen, so two cells fill a row. Height is that width minus
            // ITEM_MARGIN_DP in px; a 1080 px screen gives 540 wide and 540 minus the margin tall.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppConstants.getScreenWidth(activity) / 2, AppConstants.getScreenWidth(activity) / 2 - AppConstants.dpToPx(activity, AppConstants.ITEM_MARGIN_DP));
            // Applied to every new holder, so each cell has the same fixed size whatever its
            // thumbnail.
            container.setLayoutParams(lp);
        }
    }
}
