/*
 * Fetches a JSON list of backgrounds from a server URL stored in preferences and shows it in a
 * three-column grid, adding ten items at a time as the user scrolls to the end. fetchBgList sends
 * a Volley request, and LoadBgListTask parses the reply off the main thread. The task then fills
 * allItems and calls loadMore, which copies the next slice into displayedItems, the list the
 * adapter shows. The flags isLoading, allLoaded and isFirstLoad, and the counters totalCount and
 * loadOffset, are shared by the first load, pull-to-refresh, the retry button and the scroll
 * listener. downloadBackground saves two files in turn behind a progress dialog and sets
 * hasChanged, so that going back reports RESULT_OK.
 */
package com.jallalio.animated.animatedtext;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.balysv.materialripple.MaterialRippleLayout;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.custom.alert.dialog.CustomAlertDialog;
import com.download.TaskCallback;
import com.download.TaskConfig;
import com.download.TaskListener;
import com.download.TaskRequest;
import com.download.TaskResponse;
import com.download.task.DownloadTask;
import com.download.task.TaskBuilder;
import com.jallalio.animated.animatedtext.model.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LOnline_BGs_Activity extends AppCompatActivity {

    RelativeLayout noInternetLayout;
    RecyclerView bgRecyclerView;
    RelativeLayout loadMoreLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    MaterialRippleLayout refreshLayout;
    SharedPreferences prefs;
    /**
     * Number of items in allItems that paging works over; parseResponse sets it to the raw JSON
     * count, then onPostExecute resets it to allItems.size().
     */
    int totalCount = 0;
    /**
     * Set once every item has been paged in or the request failed; the scroll listener stops
     * calling loadMore while it is true.
     */
    boolean allLoaded;
    /**
     * Set while a list request is pending and cleared in onPostExecute; it keeps the scroll
     * listener from paging during a fetch.
     */
    boolean isLoading = false;
    /**
     * When set, the next fetchBgList shows the center spinner and then clears it.
     */
    boolean isFirstLoad = true;
    /**
     * allItems holds every parsed entry; displayedItems is the same list object the adapter was
     * built with, so it is changed in place and the adapter is notified.
     */
    ArrayList<Setting> allItems = new ArrayList<>();
    ArrayList<Setting> displayedItems = new ArrayList<>();
    /**
     * Index in allItems of the next item loadMore will copy.
     */
    int loadOffset = 0;
    BgsAdapter adapter;
    GridLayoutManager gridLayoutManager;
    ProgressBar loadMoreProgress;
    LCustomTextViewMainTitle noDataText;
    ImageView backButton;
    ProgressBar centerProgressBar;
    /**
     * Static handle to the live screen, cleared in onDestroy only if it still points here.
     */
    public static LOnline_BGs_Activity instance;
    CustomAlertDialog progressDialog;
    TextRoundCornerProgressBar downloadProgressBar;
    AdManager adManager;
    /**
     * Becomes true after a second download completes, and decides the result sent back in
     * onBackPressed.
     */
    boolean hasChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lactivity_online_bgs);
        instance = this;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        this.backButton = findViewById(R.id.ivback);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.adManager = new AdManager();
        AdManager.loadBannerAd(getApplicationContext(), findViewById(R.id.adContainer), false,
                com.google.android.gms.ads.AdSize.SMART_BANNER);
        this.allLoaded = false;
        this.bgRecyclerView = findViewById(R.id.rv_bgs);
        this.noDataText = findViewById(R.id.txt_nodata);
        this.centerProgressBar =  findViewById(R.id.center_progressbar);
        this.noInternetLayout =  findViewById(R.id.NoInternetlayout);
        this.refreshLayout =  findViewById(R.id.refresh_layout_click);
        this.loadMoreLayout =  findViewById(R.id.load_more_layout);
        this.loadMoreProgress =  findViewById(R.id.load_more_progress);
        // Pull-to-refresh resets paging and rebuilds the adapter and lists, then refetches unless
        // the first-load spinner is already showing a request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                totalCount = 0;
                loadOffset = 0;
                setupRecyclerView();
                isFirstLoad = true;
                allItems = new ArrayList<>();
                isLoading = true;
                swipeRefreshLayout.setRefreshing(false);
                if (centerProgressBar.getVisibility() != View.VISIBLE) {
                    fetchBgList();
                }
            }
        });
        // Retry button on the no-internet screen; without a network the tap does nothing.
        this.refreshLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant"})
            @Override
            public void onClick(View v) {
                if (FileUtils.isNetworkAvailable(getApplicationContext())) {
                    isFirstLoad = true;
                    loadOffset = 0;
                    allItems = new ArrayList<>();
                    if (centerProgressBar.getVisibility() != View.VISIBLE) {
                        fetchBgList();
                    }
                }
            }
        });
        setupRecyclerView();
        // Both flags still hold their start values here, so a list request goes out whenever the
        // network is available.
        if (!this.allLoaded && !this.isLoading) {
            if (FileUtils.isNetworkAvailable(getApplicationContext())) {
                fetchBgList();
            } else {
                showNoInternet();
            }
        }

        // Loads the next page once the list is scrolled to its end
        this.bgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemCount = gridLayoutManager.getItemCount();
                        int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                        int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                        // The page loads when the last item is visible, e.g. with 10 items shown
                        // and position 9 visible, 9 <= 9. firstVisible >= 0 rules out the
                        // empty-layout position of -1. Posting defers the check until after the
                        // current scroll pass.
                        if ((itemCount - 1) <= lastVisibleItemPosition && firstVisibleItemPosition >= 0 && !isLoading && !allLoaded) {
                            loadMore();
                        }
                    }
                });
            }
        });
    }

    @SuppressLint({"WrongConstant"})
    private void showRecyclerView() {
        this.noInternetLayout.setVisibility(View.GONE);
        this.bgRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a dialog that cannot be dismissed by the user; the footer's bar is kept in
     * downloadProgressBar so the download listeners can update it.
     */
    private void showDownloadDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View header = inflater.inflate(R.layout.ldailog_header, null, false);
        View footer = inflater.inflate(R.layout.ldailog_footer, null, false);
        downloadProgressBar = footer.findViewById(R.id.progress);

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this)
                .setStyle(CustomAlertDialog.Style.CENTER)
                .setHeaderView(header)
                .setFooterView(footer);
        builder.notCancelable();
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Replaces both lists and the adapter, so every earlier page is dropped and paging must
     * restart from offset 0.
     */
    public final void setupRecyclerView() {
        allItems = new ArrayList<>();
        displayedItems = new ArrayList<>();
        adapter = new BgsAdapter(this, displayedItems);
        bgRecyclerView.setItemViewCacheSize(10);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @SuppressLint({"WrongConstant"})
            @Override
            public final int getSpanSize(int i) {
                // View type 0 takes one of the three columns; any other type spans the full row.
                if (adapter.getItemViewType(i) == 0) {
                    return 1;
                }
                return 3;
            }
        });
        bgRecyclerView.setLayoutManager(gridLayoutManager);
        bgRecyclerView.setAdapter(adapter);
        bgRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                bgRecyclerView.scrollToPosition(0);
            }
        });
    }

    // Downloads the first file, then the second one, into the bg folder
    public final void downloadBackground(String firstUrl, String secondUrl, int i) {

        // mkdir creates only the last folder level, so the parent folder must already exist.
        String bgFolder = prefs.getString("only_bg_path", "");
        if (!new File(bgFolder).exists()) {
            new File(bgFolder).mkdir();
        }

        // The file name is the last URL path segment. For example, ".../bgs/a.jpg" is saved as
        // a.jpg in the folder from "only_bg_path". The same path is deleted if the first download
        // ends in onError.
        final String bgPath = bgFolder + "/" + firstUrl.substring(firstUrl.lastIndexOf("/") + 1);
        showDownloadDialog();

        if (!new File(bgFolder).exists()) {
            new File(bgFolder).mkdir();
        }

        // The builder gets the URL, the target folder and the file name taken from the URL.
        DownloadTask build = new TaskBuilder(firstUrl, bgFolder, firstUrl.substring(firstUrl.lastIndexOf("/") + 1)).build();
        build.response = new TaskResponse() {
        };
        build.request = new TaskRequest() {
        };
        build.config = new TaskConfig() {
        };

        build.listener = new TaskListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public final void onProgress(DownloadTask taskProgress) {
                // Percent of bytes received, e.g. 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                int i = (int) ((((float) ((int) taskProgress.downloadedBytes)) * 100.0f) / ((float) ((int) taskProgress.totalBytes)));
                downloadProgressBar.setProgress(i);
                downloadProgressBar.setSecondaryProgress(i);
                downloadProgressBar.setProgressText(i + "%");
            }
        };

        // The second file is requested only from inside the first callback's onComplete, so the
        // two downloads run one after the other under one dialog. Its onError deletes
        // only the first file and closes the dialog.
        build.start(new TaskCallback() {

            @SuppressLint("WrongConstant")
            @Override
            public void onComplete() {

                String bgFolder = prefs.getString("only_bg_path", "");
                if (!new File(bgFolder).exists()) {
                    new File(bgFolder).mkdir();
                }
                // Path of the second file, the one checked for existence on completion and deleted
                // on error.
                final String bgPath = bgFolder + "/" + secondUrl.substring(secondUrl.lastIndexOf("/") + 1);
                DownloadTask build = new TaskBuilder(secondUrl, bgFolder, secondUrl.substring(secondUrl.lastIndexOf("/") + 1)).build();

                build.response = new TaskResponse() {
                };
                build.request = new TaskRequest() {
                };
                build.config = new TaskConfig() {
                };

                build.listener = new TaskListener() {
                    @Override
                    @SuppressLint({"WrongConstant"})
                    public final void onProgress(DownloadTask taskProgress) {
                        int i = (int) ((((float) ((int) taskProgress.downloadedBytes)) * 100.0f) / ((float) ((int) taskProgress.totalBytes)));
                        downloadProgressBar.setProgress(i);
                        downloadProgressBar.setSecondaryProgress(i);
                        downloadProgressBar.setProgressText(i + "%");
                    }
                };

                build.start(new TaskCallback() {


                    @SuppressLint("WrongConstant")
                    @Override
                    public void onComplete() {
                        // Set even if the file check below fails, so going back still reports
                        // RESULT_OK.
                        hasChanged = true;
                        if (new File(bgPath).exists()) {
                            // Index i is valid in both lists because displayedItems is filled from
                            // allItems in the same order; disabling the item marks it as
                            // downloaded in the grid.
                            displayedItems.get(i).enabled = false;
                            allItems.get(i).enabled = false;
                            adapter.notifyDataSetChanged();
                            // The new file goes to the front of the shared thumbnail path list.
                            AppConstants.bgThumbPaths.add(0, bgPath);
                        }
                        progressDialog.dismiss();
                        // nextInt(3) returns 0, 1 or 2, so an interstitial is requested after
                        // about one download in three.
                        if (new Random().nextInt(3) == 1) {
                            adManager.loadInterstitialAd(getApplicationContext());
                        }
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onError() {
                        try {
                            if (new File(bgPath).exists()) {
                                new File(bgPath).delete();
                            }
                        } catch (Exception ex) {

                        }
                        progressDialog.dismiss();
                    }
                });
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onError() {
                // Removes a partly written first file so that no broken background stays in the
                // folder.
                try {
                    if (new File(bgPath).exists()) {
                        new File(bgPath).delete();
                    }
                } catch (Exception ex) {

                }
                progressDialog.dismiss();
            }
        });
    }

    @SuppressLint({"WrongConstant"})
    public final String fetchBgList() {
        bgRecyclerView.setVisibility(View.VISIBLE);
        showRecyclerView();
        // The center spinner appears on the first fetch after start, refresh or retry; later
        // fetches rely on the load-more footer.
        if (isFirstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgressBar.setVisibility(View.VISIBLE);
            isFirstLoad = false;
        }
        isLoading = true;
        final String baseUrl = prefs.getString(AppConstants.PREF_BASE_URL, "");
        // The request URL is the stored base URL followed by the two constant path parts.
        String bgsUrl = baseUrl + AppConstants.apiPath + AppConstants.bgListPath;

        StringRequest request = new StringRequest(bgsUrl, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                String response = (String) result;
                // The base URL is passed along so that the relative paths in the JSON can be
                // turned into full URLs.
                new LoadBgListTask(response, baseUrl).execute(new String[0]);
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                centerProgressBar.setVisibility(View.GONE);
                // Marks the list as finished so scrolling does not page further; the no-internet
                // screen replaces the grid only if nothing has loaded yet.
                allLoaded = true;
                if (allItems.size() <= 0) {
                    showNoInternet();
                }
            }
        });

        Volley.newRequestQueue(getApplicationContext()).add(request);

        return "";
    }

    // Appends the next page of up to 10 items to the displayed list
    public final void loadMore() {
        try {
            this.loadMoreLayout.setVisibility(View.VISIBLE);
            this.loadMoreProgress.setVisibility(View.VISIBLE);
            // Position where the new rows start, used for the range notification below.
            final int start = displayedItems.size();

            // Fewer than ten items are shown in one go, e.g. totalCount 7 adds items 0 to 6 and
            // ends paging.
            if (this.totalCount < 10) {
                for (int i = 0; i < this.totalCount; i++) {
                    displayedItems.add(allItems.get(i));
                }
                allLoaded = true;
            } else {
                // With 25 items, calls start at offsets 0 and 10 and add ten each; the third finds
                // 20 + 10 > 25, adds items 20 to 24, sets the offset to 25 and ends paging.
                if (this.loadOffset + 10 <= this.totalCount) {
                    for (int i = this.loadOffset; i < this.loadOffset + 10; i++) {
                        displayedItems.add(allItems.get(i));
                    }
                    this.loadOffset += 10;
                } else {
                    for (int i = this.loadOffset; i < this.totalCount; i++) {
                        displayedItems.add(allItems.get(i));
                    }
                    this.loadOffset = this.totalCount;
                    allLoaded = true;
                }
            }
            // The list is told of every row the page added.
            adapter.notifyItemRangeInserted(start, displayedItems.size() - start);

            // The footer hides one second later, and the last position is refreshed then.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint({"WrongConstant"})
                @Override
                public void run() {
                    if (displayedItems.size() != 0) {
                        adapter.notifyItemChanged(displayedItems.size() - 1);
                    }
                    loadMoreLayout.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.GONE);
                }
            }, 1000);

        } catch (Exception e) {
        }
    }

    @SuppressLint({"WrongConstant"})
    public final void showNoInternet() {
        this.noInternetLayout.setVisibility(View.VISIBLE);
        this.bgRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (hasChanged) {
            // The caller receives RESULT_OK only when at least one download completed in this
            // visit.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Glide's memory cache is cleared only when the screen is really closing, not when it is
        // recreated for a configuration change.
        if (isFinishing()) {
            try {
                Glide.get(this).clearMemory();
            } catch (Exception e) {
            }
        }
        // The static field lets go of this screen once it is gone.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * doInBackground parses into items off the main thread; onPostExecute then updates lists and
     * views on the main thread.
     */
    public final class LoadBgListTask extends AsyncTask {
        String baseUrl;
        String json;
        // Parsed on the task's thread into this list of its own; onPostExecute hands it to
        // allItems on the main thread, which a refresh may have replaced meanwhile.
        final ArrayList<Setting> items = new ArrayList<>();
        // Parsing runs on the task's thread, so the no-internet screen is shown on the main thread.
        final Runnable showNoInternetTask = new Runnable() {
            @Override
            public void run() {
                showNoInternet();
            }
        };

        public LoadBgListTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public final Object doInBackground(Object [] params) {
            return parseResponse();
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public final void onPostExecute(Object result) {
            // Cleared here only, so a pending flag set by the fetch lasts until the parsed list is
            // applied.
            isLoading = false;
            allItems.addAll(items);
            centerProgressBar.setVisibility(View.GONE);
            // With nothing to show, the grid is hidden and the no-data text takes its place.
            if (allItems.size() == 0) {
                totalCount = 0;
                noDataText.setVisibility(View.VISIBLE);
                bgRecyclerView.setVisibility(View.GONE);
                return;
            }
            noDataText.setVisibility(View.GONE);
            // Replaces the raw JSON count with the count of items kept, e.g. 12 entries with 3
            // thumbnails already stored locally give 9.
            totalCount = allItems.size();
            // Shows the first page; later pages come from the scroll listener.
            loadMore();
        }

        // Collects the backgrounds whose thumbnail is not stored locally yet
        @SuppressLint({"WrongConstant"})
        private String parseResponse() {
            try {
                if (json != null) {
                    // The reply must be a JSON object holding a "bg_list" array; anything else
                    // lands in the JSONException branch.
                    JSONArray bgList = new JSONObject(json).getJSONArray("bg_list");
                    // This raw count is temporary; onPostExecute overwrites it with the number of
                    // items kept.
                    totalCount = bgList.length();
                    // An empty list leaves allItems empty, so onPostExecute shows the no-data text.
                    if (bgList.length() < 1) {
                        allLoaded = true;
                        return null;
                    }

                    allLoaded = false;

                    if (bgList == null) {
                        allLoaded = false;
                    }
                    for (int i = 0; i < bgList.length(); i++) {
                        JSONObject item = bgList.getJSONObject(i);
                        // Both paths in each entry are relative to the base URL, so they are
                        // joined here into full URLs.
                        String thumbPath = baseUrl + item.getString("thumb_path");
                        String bgPath = baseUrl + item.getString("bg_path");
                        String thumbPath2 = bgPath;
                        // An entry is skipped when a file with its thumb_path already exists under
                        // the "root_path" folder.
                        if (!new File(prefs.getString("root_path", "") + "/" + item.getString("thumb_path")).exists()) {
                            // Each Setting pairs the thumbnail URL with the full background URL.
                            items.add(new Setting(thumbPath, thumbPath2));
                        }
                    }
                } else {
                    // A null reply ends paging and shows the no-internet screen if nothing has
                    // loaded yet.
                    allLoaded = true;
                    if (allItems.size() <= 0) {
                        runOnUiThread(showNoInternetTask);
                    }
                }
            } catch (JSONException e) {
                // Entries parsed before the error stay in items; the no-internet screen shows only
                // if none were parsed.
                if (items.size() <= 0) {
                    runOnUiThread(showNoInternetTask);
                }
            }
            // The return value is not read by onPostExecute; results pass through the items field
            // instead.
            return null;
        }
    }

}
