/*
 * Shows a three-column grid of downloadable gifs, fetched as a JSON list from a server, and
 * downloads a chosen one with a progress dialog. fetchGifList sends a Volley request; GifListTask
 * parses the reply off the main thread, keeping only gifs whose thumbnail is not yet stored under
 * root_path, and onPostExecute appends them to allItems. loadNextPage then copies up to ten of
 * those into visibleItems, the list the adapter displays, and the scroll listener asks for the
 * next page once the last row is on screen. totalCount, loadedCount, allLoaded and loading are
 * shared by all of these and decide when paging stops. downloadGif fetches two files in sequence,
 * marks the item as done and sets gifChanged, which turns the back press into RESULT_OK.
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
import com.facebook.ads.NativeBannerAdView;
import com.jallalio.animated.animatedtext.model.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LOnline_Gifs_Activity extends AppCompatActivity {
    /**
     * Static reference that onCreate sets to the most recently created instance of this screen.
     */
    public static LOnline_Gifs_Activity instance;
    ImageView backButton;
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout noInternetLayout;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    GifsAdapter adapter;
    SharedPreferences preferences;
    RelativeLayout loadMoreLayout;
    MaterialRippleLayout refreshButton;
    ProgressBar centerProgress;
    ProgressBar loadMoreProgress;
    AdManager adHelper;
    LCustomTextViewMainTitle noDataText;
    /**
     * Number of entries in allItems once a fetch has finished; loadNextPage pages up to this
     * count.
     */
    int totalCount = 0;
    /**
     * Index in allItems up to which loadNextPage has copied rows into visibleItems, advanced in
     * steps of ten.
     */
    int loadedCount = 0;
    /**
     * Once true, the scroll listener stops requesting pages. It is set after the last page is
     * copied, on an empty list and on a failed request.
     */
    boolean allLoaded = false;
    /**
     * True while a fetch is in flight, so the scroll listener does not page in the meantime.
     */
    boolean loading = false;
    /**
     * Makes fetchGifList show the centre spinner. It is cleared there and set again by both
     * refresh actions.
     */
    boolean firstLoad = true;
    /**
     * Every gif parsed from the server, in list order.
     */
    ArrayList<Setting> allItems = new ArrayList<>();
    /**
     * The prefix of allItems shown so far; resetGrid hands this same list to the adapter, so
     * adding to it and notifying the adapter updates the grid.
     */
    ArrayList<Setting> visibleItems = new ArrayList<>();
    TextRoundCornerProgressBar downloadProgress;
    CustomAlertDialog progressDialog;
    /**
     * Set after any completed download, so onBackPressed reports RESULT_OK.
     */
    boolean gifChanged = false;

    @SuppressLint({"WrongConstant"})
    private void showRecyclerView() {
        this.noInternetLayout.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a dialog that cannot be cancelled and whose footer holds the progress bar the
     * download listeners update. downloadGif calls it before starting, so downloadProgress and
     * progressDialog exist when the callbacks fire.
     */
    private void showDownloadDialog() {
        LayoutInflater factory = getLayoutInflater();
        View header = factory.inflate(R.layout.ldailog_header, null, false);
        View footer = factory.inflate(R.layout.ldailog_footer, null, false);
        this.downloadProgress = (TextRoundCornerProgressBar) footer.findViewById(R.id.progress);
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this).setStyle(CustomAlertDialog.Style.CENTER).setHeaderView(header).setFooterView(footer);
        builder.notCancelable();
        this.progressDialog = builder.create();
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }

    /**
     * Turns the server's JSON text into Setting items on a background thread, then publishes them
     * to the activity on the main thread.
     */
    public final class GifListTask extends AsyncTask {
        String json;
        String baseUrl;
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

        /**
         * base is put in front of each thumb_path and bg_path to form the two download URLs.
         */
        public GifListTask(String jsonText, String base) {
            this.json = jsonText;
            this.baseUrl = base;
        }

        /**
         * Always returns null; its effects are the items it collects and the totalCount and
         * allLoaded values it writes.
         */
        @SuppressLint("WrongConstant")
        private String parseGifList() {
            try {
                if (this.json != null) {
                    JSONObject response = new JSONObject(this.json);
                    JSONArray gifList = response.getJSONArray("gif_list");
                    // This raw length is later replaced in onPostExecute by allItems.size(),
                    // because thumbnails already stored locally are skipped and the kept list can
                    // be shorter.
                    LOnline_Gifs_Activity.this.totalCount = gifList.length();
                    // An empty list has nothing to page, so no items are added.
                    if (gifList.length() < 1) {
                        LOnline_Gifs_Activity.this.allLoaded = true;
                        return null;
                    }else {

                        LOnline_Gifs_Activity.this.allLoaded = false;
                        if (gifList == null){
                            LOnline_Gifs_Activity.this.allLoaded = false;
                        }
                        // If an entry lacks thumb_path or bg_path, getString throws and ends the
                        // loop. Items added before that stay in the list and are still delivered
                        // by onPostExecute.
                        for (int i = 0; i < gifList.length(); i++) {
                         JSONObject gif = gifList.getJSONObject(i);

                            String thumb = this.baseUrl + gif.getString("thumb_path");
                            String background = this.baseUrl + gif.getString("bg_path");
                            // only offer gifs whose thumbnail is not stored locally yet
                            if (!new File(LOnline_Gifs_Activity.this.preferences.getString("root_path", "") + "/" + gif.getString("thumb_path")).exists()) {
                               items.add(new Setting(thumb, background));
                            }
                        }
                        return null;
                    }
                } else {
                    // With no reply text there is nothing to page; the no-internet screen appears
                    // only if nothing was loaded earlier.
                    LOnline_Gifs_Activity.this.allLoaded = true;
                    if (LOnline_Gifs_Activity.this.allItems.size() <= 0) {
                       LOnline_Gifs_Activity.this.runOnUiThread(showNoInternetTask);
                        return null;
                    }
                }
            } catch (JSONException e) {
                // A parse failure shows the no-internet screen only when no item was collected
                // before it.
                if (items.size() <= 0) {
                    LOnline_Gifs_Activity.this.runOnUiThread(showNoInternetTask);
                }
            }
            return null;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public final Object doInBackground(Object[] params) {
            return parseGifList();
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public final void onPostExecute(Object result) {
            // Runs on the main thread, so the shared lists and views can be touched here. For
            // example, 25 new items with none before give totalCount 25, and loadNextPage shows
            // the first 10.
            LOnline_Gifs_Activity.this.loading = false;
            LOnline_Gifs_Activity.this.allItems.addAll(items);
            LOnline_Gifs_Activity.this.centerProgress.setVisibility(View.GONE);
            // Nothing left to offer, either because the list was empty or because every thumbnail
            // already exists locally, so the no-data text replaces the grid.
            if (LOnline_Gifs_Activity.this.allItems.size() == 0) {
                LOnline_Gifs_Activity.this.totalCount = 0;
                LOnline_Gifs_Activity.this.noDataText.setVisibility(View.VISIBLE);
                LOnline_Gifs_Activity.this.recyclerView.setVisibility(View.GONE);
                return;
            }
            LOnline_Gifs_Activity.this.noDataText.setVisibility(View.GONE);
            LOnline_Gifs_Activity.this.totalCount = LOnline_Gifs_Activity.this.allItems.size();
            LOnline_Gifs_Activity.this.loadNextPage();
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public final void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Replaces both lists and the adapter with empty ones and puts the grid back at the top. Swipe
     * refresh also zeroes totalCount and loadedCount alongside this call.
     */
    public final void resetGrid() {
        this.allItems = new ArrayList();
        this.visibleItems = new ArrayList<>();
        this.adapter = new GifsAdapter(this, this.visibleItems);
        this.recyclerView.setItemViewCacheSize(10);
        this.gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        // With three columns and the default lookup, each gif takes one cell.
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // Posted so the scroll happens after the new adapter has been laid out.
        this.recyclerView.post(new Runnable() {
            @Override
            public final void run() {
                LOnline_Gifs_Activity.this.recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Downloads the first file, then the second one; once the second file exists
     * the item at the given position is marked as downloaded.
     */
    public final void downloadGif(String url, String fontUrl, int i) {
        String animatedDir = this.preferences.getString("animated_path", "");
        // mkdir creates only the last folder level, so its parent must already exist.
        if (!new File(animatedDir).exists()) {
            new File(animatedDir).mkdir();
        }
        // The file name is the text after the last slash; "a/b/c.gif" gives "c.gif", and a URL
        // with no slash is used whole.
        String gifFilePath = animatedDir + "/" + url.substring(url.lastIndexOf("/") + 1);
        showDownloadDialog();
        if (!new File(animatedDir).exists()) {
            new File(animatedDir).mkdir();
        }
        DownloadTask request = new TaskBuilder(url, animatedDir, url.substring(url.lastIndexOf("/") + 1)).build();
        request.response = new TaskResponse() {
        };
        request.request = new TaskRequest() {
        };
        request.config = new TaskConfig() {
        };
        request.listener = new TaskListener() {
            @SuppressLint({"WrongConstant"})
            @Override
            public final void onProgress(DownloadTask progressInfo) {
                // Both byte counts are cast to int before dividing; 512 of 2048 bytes gives 25,
                // shown as "25%".
                int progress = (int) (((float) ((int) progressInfo.downloadedBytes)) * 100.0f / ((float) ((int) progressInfo.totalBytes)));
                LOnline_Gifs_Activity.this.downloadProgress.setProgress(progress);
                LOnline_Gifs_Activity.this.downloadProgress.setSecondaryProgress(progress);
                LOnline_Gifs_Activity.this.downloadProgress.setProgressText(progress + "%");
            }
        };
        // The second download is started only from this onComplete, so the two files arrive one
        // after the other and share the same dialog.
        request.start(new TaskCallback() {
            @SuppressLint({"WrongConstant"})
            @Override
            public final void onComplete() {
                String animatedPath = LOnline_Gifs_Activity.this.preferences.getString("animated_path", "");
                if (!new File(animatedPath).exists()) {
                    new File(animatedPath).mkdir();
                }
                // The success check below looks for this path of the second file.
                String gifThumbPath = animatedPath + "/" + fontUrl.substring(fontUrl.lastIndexOf("/") + 1);
                DownloadTask thumbRequest = new TaskBuilder(fontUrl, animatedPath, fontUrl.substring(fontUrl.lastIndexOf("/") + 1)).build();
                thumbRequest.response = new TaskResponse() {
                };
                thumbRequest.request = new TaskRequest() {
                };
                thumbRequest.config = new TaskConfig() {
                };
                thumbRequest.listener = new TaskListener() {
                    @SuppressLint({"WrongConstant"})
                    @Override
                    public final void onProgress(DownloadTask progressInfo) {
                        int progress = (int) (((float) ((int) progressInfo.downloadedBytes)) * 100.0f / ((float) ((int) progressInfo.totalBytes)));
                        LOnline_Gifs_Activity.this.downloadProgress.setProgress(progress);
                        LOnline_Gifs_Activity.this.downloadProgress.setSecondaryProgress(progress);
                        LOnline_Gifs_Activity.this.downloadProgress.setProgressText(progress + "%");
                    }
                };
                thumbRequest.start(new TaskCallback() {
                    @SuppressLint({"WrongConstant"})
                    @Override
                    public final void onComplete() {
                        // Set even if the second file is missing, so the caller is told something
                        // changed.
                        LOnline_Gifs_Activity.this.gifChanged = true;
                        if (new File(gifThumbPath).exists()) {
                            // The item is disabled in both lists and its path is put first in
                            // AppConstants.gifThumbPaths, so the newest download leads that list.
                            LOnline_Gifs_Activity.this.visibleItems.get(i).enabled = false;
                            LOnline_Gifs_Activity.this.allItems.get(i).enabled = false;
                            LOnline_Gifs_Activity.this.adapter.notifyDataSetChanged();
                            AppConstants.gifThumbPaths.add(0, gifThumbPath);
                        }
                        // The ad show is scheduled before the dialog closes, on success only.
                        LOnline_Gifs_Activity.this.adHelper.startDelayedShow();
                        LOnline_Gifs_Activity.this.progressDialog.dismiss();
                    }

                    @Override
                    @SuppressLint({"WrongConstant"})
                    public final void onError() {
                        try {
                            // A partly written second file is removed so it is not taken as a
                            // finished download.
                            if (new File(gifThumbPath).exists()) {
                                new File(gifThumbPath).delete();
                            }
                        } catch (Exception ignored) {
                        }
                        LOnline_Gifs_Activity.this.progressDialog.dismiss();
                    }
                });
            }

            @Override
            @SuppressLint({"WrongConstant"})
            public final void onError() {
                // Removes the partial first file; the second download never starts in this case.
                try {
                    if (new File(gifFilePath).exists()) {
                        new File(gifFilePath).delete();
                    }
                } catch (Exception ignored) {
                }
                LOnline_Gifs_Activity.this.progressDialog.dismiss();
            }
        });
    }


    @SuppressLint({"WrongConstant"})
    public final String fetchGifList() {
        this.recyclerView.setVisibility(View.VISIBLE);
        showRecyclerView();
        if (this.firstLoad || this.noInternetLayout.getVisibility() == 0) {
            this.centerProgress.setVisibility(View.VISIBLE);
            // Cleared so later fetches skip the centre spinner unless a refresh sets firstLoad
            // again.
            this.firstLoad = false;
        }
        // Blocks scroll paging until onPostExecute clears it.
        this.loading = true;
        final String baseUrl = this.preferences.getString(AppConstants.PREF_BASE_URL, "");
        // The list URL is the stored base URL followed by the API path and file name from
        // AppConstants.
        String url = baseUrl + AppConstants.apiPath + AppConstants.gifApiFile;
        StringRequest request = new StringRequest(url, new Response.Listener() {
                @Override
                public final void onResponse(Object result) {
                    String response = (String) result;
                    // Parsing and the file-existence checks move to GifListTask so they do not run
                    // on the main thread.
                    new GifListTask(response, baseUrl).execute(new String[0]);
                }
            }, new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                    LOnline_Gifs_Activity.this.centerProgress.setVisibility(View.GONE);
                    // Marking everything loaded stops the scroll listener; the no-internet screen
                    // replaces the grid only when nothing was shown yet.
                    LOnline_Gifs_Activity.this.allLoaded = true;
                    if (LOnline_Gifs_Activity.this.allItems.size() <= 0) {
                        LOnline_Gifs_Activity.this.showNoInternet();
                    }
                }
        });
        // A new request queue is created for each fetch.
        Volley.newRequestQueue(getApplicationContext()).add(request);
        return "";
    }


    /**
     * Copies the next page of at most ten items from allItems into visibleItems. With totalCount
     * 25, calls copy 0–9, then 10–19, then 20–24, after which loadedCount is 25 and allLoaded is
     * true. With totalCount 7, a single call copies all seven and sets allLoaded.
     */
    public final void loadNextPage() {
        try {
            this.loadMoreLayout.setVisibility(View.VISIBLE);
            this.loadMoreProgress.setVisibility(View.VISIBLE);
            // The old size is kept so the adapter is told exactly which rows were added.
            final int start = this.visibleItems.size();
            if (this.totalCount < 10) {
                for (int i = 0; i < this.totalCount; i++) {
                    this.visibleItems.add(this.allItems.get(i));
                }
                this.allLoaded = true;
            } else if (this.loadedCount + 10 <= this.totalCount) {
                for (int i2 = this.loadedCount; i2 < this.loadedCount + 10; i2++) {
                    this.visibleItems.add(this.allItems.get(i2));
                }
                this.loadedCount += 10;
            } else {
                for (int i3 = this.loadedCount; i3 < this.totalCount; i3++) {
                    this.visibleItems.add(this.allItems.get(i3));
                }
                this.loadedCount = this.totalCount;
                this.allLoaded = true;
            }
            // The list is told of every row the page added.
            this.adapter.notifyItemRangeInserted(start, this.visibleItems.size() - start);
            // After one second the last row is rebound and the load-more indicator hidden, so the
            // indicator stays visible briefly after each page.
            new Handler().postDelayed(new Runnable() {
                @Override
                @SuppressLint({"WrongConstant"})
                public final void run() {
                    if (LOnline_Gifs_Activity.this.visibleItems.size() != 0) {
                        LOnline_Gifs_Activity.this.adapter.notifyItemChanged(LOnline_Gifs_Activity.this.visibleItems.size() - 1);
                    }
                    LOnline_Gifs_Activity.this.loadMoreLayout.setVisibility(View.GONE);
                    LOnline_Gifs_Activity.this.loadMoreProgress.setVisibility(View.GONE);
                }
            }, 1000);
        } catch (Exception ignored) {
        }
    }

    @SuppressLint({"WrongConstant"})
    public final void showNoInternet() {
        this.noInternetLayout.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (this.gifChanged) {
            // Tells the caller that at least one gif was downloaded here.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.lactivity_online_gifs);
        instance = this;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.adHelper = new AdManager();
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adContainer);
        this.adHelper.loadFacebookNativeBannerAd(getApplicationContext(), this, adContainer, NativeBannerAdView.Type.HEIGHT_100);
        // nextInt(2) returns 0 or 1 with equal chance, so the full-screen ad is loaded on about
        // half of the launches.
        if (new Random().nextInt(2) == 1) {
            this.adHelper.loadFullAd(this, getApplicationContext());
        }
        this.backButton = (ImageView) findViewById(R.id.ivback);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LOnline_Gifs_Activity.this.onBackPressed();
            }
        });
        this.allLoaded = false;
        this.recyclerView = (RecyclerView) findViewById(R.id.gv_fonts);
        this.noDataText = (LCustomTextViewMainTitle) findViewById(R.id.txt_nodata);
        this.centerProgress = (ProgressBar) findViewById(R.id.center_progressbar);
        this.noInternetLayout = (RelativeLayout) findViewById(R.id.NoInternetlayout);
        this.refreshButton = (MaterialRippleLayout) findViewById(R.id.refresh_layout_click);
        this.loadMoreLayout = (RelativeLayout) findViewById(R.id.load_more_layout);
        this.loadMoreProgress = (ProgressBar) findViewById(R.id.load_more_progress);
        // Clears the lists, counters and grid, then hides the swipe spinner at once, since the
        // centre spinner shows progress. It fetches only when the centre spinner is hidden, so a
        // fetch already in progress is not started twice.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                LOnline_Gifs_Activity.this.totalCount = 0;
                LOnline_Gifs_Activity.this.loadedCount = 0;
                LOnline_Gifs_Activity.this.resetGrid();
                LOnline_Gifs_Activity.this.firstLoad = true;
                LOnline_Gifs_Activity.this.allItems = new ArrayList<>();
                LOnline_Gifs_Activity.this.loading = true;
                LOnline_Gifs_Activity.this.swipeRefresh.setRefreshing(false);
                if (LOnline_Gifs_Activity.this.centerProgress.getVisibility() != View.VISIBLE) {
                    LOnline_Gifs_Activity.this.fetchGifList();
                }
            }
        });
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public final void onClick(View view) {
                // Only with a network connection. Unlike swipe refresh, this keeps the current
                // grid and totalCount and clears only allItems and loadedCount.
                if (FileUtils.isNetworkAvailable(LOnline_Gifs_Activity.this.getApplicationContext())) {
                    LOnline_Gifs_Activity.this.firstLoad = true;
                    LOnline_Gifs_Activity.this.loadedCount = 0;
                    LOnline_Gifs_Activity.this.allItems = new ArrayList<>();
                    if (LOnline_Gifs_Activity.this.centerProgress.getVisibility() != View.VISIBLE) {
                        LOnline_Gifs_Activity.this.fetchGifList();
                    }
                }
            }
        });
        // Must run before any fetch, because onPostExecute and loadNextPage rely on the adapter
        // and visibleItems it creates.
        resetGrid();
        if (!(this.allLoaded || this.loading)) {
            if (FileUtils.isNetworkAvailable(getApplicationContext())) {
                fetchGifList();
            } else {
                showNoInternet();
            }
        }
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView gifsRecyclerview, int dx, int dy) {
                super.onScrolled(gifsRecyclerview, dx, dy);
                // Posted so positions are read after the current scroll pass. A page loads when
                // the last row is on screen: with 10 items and last visible position 9, 9 ≤ 9
                // triggers it, unless a fetch is running or all items are loaded.
                gifsRecyclerview.post(new Runnable() {
                    @Override
                    public final void run() {
                        int itemCount = LOnline_Gifs_Activity.this.gridLayoutManager.getItemCount();
                        int lastVisibleItemPosition = LOnline_Gifs_Activity.this.gridLayoutManager.findLastVisibleItemPosition();
                        int firstVisibleItemPosition = LOnline_Gifs_Activity.this.gridLayoutManager.findFirstVisibleItemPosition();
                        if (itemCount - 1 <= lastVisibleItemPosition && firstVisibleItemPosition >= 0 && !LOnline_Gifs_Activity.this.loading && !LOnline_Gifs_Activity.this.allLoaded) {
                            LOnline_Gifs_Activity.this.loadNextPage();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Glide's memory cache is cleared only when the screen is really closing, not when it is
        // destroyed for a configuration change.
        if (isFinishing()) {
            try {
                Glide.get(this).clearMemory();
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }
}
