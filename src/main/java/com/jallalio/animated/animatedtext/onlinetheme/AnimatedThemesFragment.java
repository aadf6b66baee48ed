/*
 * Builds the theme grid for one category in two background steps. LoadLocalThemesTask first scans
 * bg_path/category for theme folders that hold a config.json and creates a fresh list and adapter.
 * FetchOnlineListTask then queues a Volley request whose response appends online rows for themes
 * not on disk. The list, adapter and preferences are static so the adapter's download callback can
 * call reloadItem, which swaps one online row for the local theme it just unpacked. The local scan
 * has to finish before either of the others touches the shared list and adapter.
 */
package com.jallalio.animated.animatedtext.onlinetheme;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jallalio.animated.animatedtext.AppConstants;
import com.jallalio.animated.animatedtext.FileUtils;
import com.jallalio.animated.animatedtext.R;
import com.jallalio.animated.animatedtext.model.ThemeItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the themes of one category: themes already on disk first, then online entries that are not
 * yet downloaded.
 */
public final class AnimatedThemesFragment extends  Fragment {
    /**
     * Static so reloadItem can reach them from the adapter. They hold whatever the latest
     * onCreateView and local scan assigned.
     */
    static SharedPreferences prefs;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    /**
     * Fixes the folder under bg_path, the list file name and the JSON list key for this fragment.
     */
    String category = "animated";

    /**
     * Created anew by each local scan and passed to the adapter, whose static field then refers to
     * the same object.
     */
    static ArrayList<ThemeItem> items;
    /**
     * Replaced by each local scan; the online response and reloadItem notify whichever adapter is
     * current.
     */
    static AnimatedThemeAdapter adapter;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public AnimatedThemesFragment() { }

    /**
     * Rebuilds the row at position from bg_path/dir/subName/config.json after a download. Nothing
     * changes if the file is missing. A missing key or bad JSON throws before the list is touched,
     * so it is only logged.
     */
    public static void reloadItem(String dir, String subName, int position) {
        try {

            // The adapter passes the row's subName and thumbImg. Online rows hold the category as
            // subName, so "animated" and "heart" give bg_path/animated/heart/config.json, the same
            // folder the local scan reads.
            File file = new File(prefs.getString("bg_path", "") + "/" + dir + "/" + subName + "/config.json");

            // A missing file is the expected case after an extraction that failed or was skipped.
            if (file.exists()) {

                String jsonstring = FileUtils.readFile(file.getAbsolutePath());

                JSONObject parentObj = new JSONObject(jsonstring);
                JSONArray parentArray = parentObj.getJSONArray("list");
                // Only the first entry of "list" is used, as in the local scan.
                JSONObject finalObject = parentArray.getJSONObject(0);

                // Every key is required: getString throws JSONException on a missing key, which
                // skips the whole reload.
                String name_ = finalObject.getString("Effect_name");
                String text1_ = finalObject.getString("edittext1");
                String text2_ = finalObject.getString("edittext2");
                String text3_ = finalObject.getString("edittext3");
                String text4_ = finalObject.getString("edittext4");
                String bg_url = finalObject.getString("bg_url");
                String color1 = finalObject.getString("color1");
                String color2 = finalObject.getString("color2");
                String color3 = finalObject.getString("color3");
                String color4 = finalObject.getString("color4");
                String size1 = finalObject.getString("size1");
                String size2 = finalObject.getString("size2");
                String size3 = finalObject.getString("size3");
                String size4 = finalObject.getString("size4");
                String posChange = finalObject.getString("is_pos_change");
                String colorShape = finalObject.getString("color_shape");
                String tumbImg = finalObject.getString("thumb_img");
                String animationWidth = finalObject.getString("anim_width");
                String animationHeight = finalObject.getString("anim_height");
                String sc = finalObject.getString("Scale");
                String xpos = finalObject.getString("X_position");
                String ypos = finalObject.getString("Y_position");
                String font_file = finalObject.getString("font_file");
                String opcit = finalObject.getString("Opacity");
                String isnew = finalObject.getString("isnew");
                String isdown = finalObject.getString("isdownload");
                String isavail = finalObject.getString("isavailable");

                // The last argument is false, as in the local scan; online entries pass true.
                final ThemeItem item = new ThemeItem(subName, name_, text1_, text2_, text3_, text4_, bg_url, color1, color2, color3, color4, size1, size2, size3, size4, posChange, colorShape, tumbImg, animationWidth, animationHeight, sc, xpos, ypos, font_file, opcit, isnew, isdown, isavail, false);

                // An out-of-range position throws in remove before anything changes, and the
                // exception is only logged.
                items.remove(position);
                items.add(position, item);

                // items and adapter.items are the same list object, so this pair removes the item
                // just inserted and puts it back; the row ends up replaced once.
                adapter.items.remove(position);
                adapter.items.add(position, item);
                // Redraws every row, so the tapped cell rebinds as a local theme with no download
                // icon.
                adapter.notifyDataSetChanged();

            }

        } catch (Exception e) {
            Log.d("Exception : ", e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lfragment_custom, container, false);
        // Reassigned on each view creation; reloadItem uses whatever was stored here last.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_data);

        // execute() runs AsyncTasks one after another by default. The local scan, which creates
        // items and the adapter, therefore finishes before the online fetch that adds to them, so
        // keep this order.
        new LoadLocalThemesTask().execute();
        // Without a network only local rows appear, because the online task is not started.
        if(FileUtils.isNetworkAvailable(getContext())) {
            new FetchOnlineListTask().execute();
        }
        return view;
    }

    /**
     * Runs the disk scan off the main thread and builds the grid when the scan finishes.
     */
    public final class LoadLocalThemesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is created fresh on the main thread before each scan, so a reload never
            // appends to an earlier list.
            items = new ArrayList<ThemeItem>();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // Scans only this category's folder; each theme is one of its direct child
                // folders.
                File photo_dir = new File(prefs.getString("bg_path", "") +
                        "/" + category);
                // Holds the folder name of the theme being read and is reassigned for each config
                // file.
                String str = "";

                // Themes are expected at bg_path/category/<theme>/config.json. listFiles returns
                // null for a missing folder, which throws here and ends the scan; a plain file
                // among the themes is skipped below.
                File[] photo_rootFiles  = photo_dir.listFiles();

                // Rows follow the order listFiles returns; nothing here sorts them.
                for (int i = 0; i < photo_rootFiles.length; i++) {
                    try {
                        // Only a folder's own entries are listed, so files in nested folders are
                        // never examined.
                        File photo_files[] = photo_rootFiles[i].listFiles();
                        for (File photo_file : photo_files) {
                            // The match is on the end of the path, so any file whose name ends in
                            // config.json adds a row from its own contents.
                            if (photo_file.getAbsolutePath().endsWith("config.json")) {
                                // The theme name is the last segment of the folder holding
                                // config.json. For example, ".../animated/animated_3/config.json"
                                // gives "animated_3".
                                str = photo_file.getParent().toString().substring(photo_file.getParent().toString().lastIndexOf("/") + 1, photo_file.getParent().toString().length());

                                String jsonstring        = FileUtils.readFile(photo_file.getAbsolutePath());

                                JSONObject parentObj    = new JSONObject(jsonstring);
                                JSONArray parentArray   = parentObj.getJSONArray("list");
                                // An empty list array throws here and skips this folder.
                                JSONObject finalObject  = parentArray.getJSONObject(0);

                                // The same 27 keys as reloadItem, all of them required.
                                String effectName   = finalObject.getString("Effect_name");
                                String text1        = finalObject.getString("edittext1");
                                String text2        = finalObject.getString("edittext2");
                                String text3        = finalObject.getString("edittext3");
                                String text4        = finalObject.getString("edittext4");
                                String bgUrl        = finalObject.getString("bg_url");
                                String color1       = finalObject.getString("color1");
                                String color2       = finalObject.getString("color2");
                                String color3       = finalObject.getString("color3");
                                String color4       = finalObject.getString("color4");
                                String size1        = finalObject.getString("size1");
                                String size2        = finalObject.getString("size2");
                                String size3        = finalObject.getString("size3");
                                String size4        = finalObject.getString("size4");
                                String posChange    = finalObject.getString("is_pos_change");
                                String colorShape   = finalObject.getString("color_shape");
                                String tumbImg      = finalObject.getString("thumb_img");
                                String animWidth    = finalObject.getString("anim_width");
                                String animHeight   = finalObject.getString("anim_height");
                                String sc           = finalObject.getString("Scale");
                                String xPos         = finalObject.getString("X_position");
                                String yPos         = finalObject.getString("Y_position");
                                String fontFile     = finalObject.getString("font_file");
                                String opcit        = finalObject.getString("Opacity");
                                String isnew        = finalObject.getString("isnew");
                                String isDown       = finalObject.getString("isdownload");
                                String isAvail      = finalObject.getString("isavailable");

                                // subName is the folder name, so the adapter later finds the
                                // thumbnail at bg_path/category/str/thumb_img.
                                final ThemeItem item = new ThemeItem(str, effectName, text1, text2, text3, text4, bgUrl, color1, color2, color3, color4, size1, size2, size3, size4, posChange, colorShape, tumbImg, animWidth, animHeight, sc, xPos, yPos, fontFile, opcit, isnew, isDown, isAvail, false);
                                items.add(item);
                            }
                        }
                    } catch (Exception e) {
                        // A plain file or a broken config skips only this entry.
                        Log.d("Exception :", e.getMessage());
                    }
                }
            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Created only after the scan, which is why the online fetch has to run second.
            adapter = new AnimatedThemeAdapter(getActivity(), items, category, prefs);
            // Two columns, matching the half-screen cell width set by the view holder.
            layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // every item takes one column
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            // Setting a new adapter drops whatever rows the previous adapter showed.
            recyclerView.setAdapter(adapter);
            // Posted so the scroll runs after the new adapter has been laid out.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Starts the new grid at its first row.
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }

    /**
     * doInBackground only builds and queues the request. Volley performs the network call itself
     * and delivers the response to the listener on the main thread.
     */
    public final class FetchOnlineListTask extends  AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // An empty string when no root is saved, which later stops the request from being
                // queued.
                String serverIP = prefs.getString(AppConstants.PREF_BASE_URL, "");

                // For example, root + THEME_LIST_PATH + "animated.json"; the response array
                // is then read under "animated_list".
                String jsonFileUrl = serverIP + AppConstants.THEME_LIST_PATH + category + ".json";

                // This constructor issues a GET for the URL.
                StringRequest stringRequest = new StringRequest(jsonFileUrl, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String themeList = (String) response;
                        JSONObject obj;
                        try {
                            obj = new JSONObject(themeList);
                            // A missing key throws JSONException, so no rows are added and no
                            // notify follows.
                            JSONArray themeArray = obj.getJSONArray(category + "_list");
                            for (int i = 0; i < themeArray.length(); i++) {
                                JSONObject finalObject = themeArray.getJSONObject(i);
                                String effectName = finalObject.getString("Effect_name");
                                // An entry is skipped when
                                // bg_path/category/Effect_name/config.json exists, so a downloaded
                                // theme appears once, from the local scan.
                                File file = new File(prefs.getString("bg_path", "") + "/" + category + "/" + effectName + "/config.json");
                                // The on-disk check uses Effect_name as the folder name, while
                                // reloadItem reads the download under thumb_name; the two must
                                // match for the check to find a downloaded theme.
                                if (!file.exists()) {
                                    // These three keys are required for each entry. A missing one
                                    // throws and ends the loop, which keeps the rows already added
                                    // but skips the notify below.
                                    String name_ = finalObject.getString("thumb_name");
                                    String isdown = finalObject.getString("is_download");
                                    String isavail = finalObject.getString("is_available");

                                    // category and thumb_name fill the slots the local scan uses
                                    // for folder name and thumbnail. The adapter then downloads
                                    // root + ONLINE_THEME_DIR/category/thumb_name.zip.
                                    final ThemeItem item = new ThemeItem(category, effectName, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", name_, "", "", "", "", "", "", "", "", isdown, isavail, true);
                                    // Appended after the local rows, so online themes follow the
                                    // downloaded ones in the grid.
                                    items.add(item);
                                }
                            }
                            // A single notify after the whole array is read refreshes the grid
                            // with all the new rows.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                // A new queue is created for each fetch.
                RequestQueue requestQueue = Volley.newRequestQueue(getContext());

                // If no root is saved, the request is never queued.
                if(serverIP.length() > 0) {
                    // Queued from the background thread; Volley processes the request on its own
                    // threads.
                    requestQueue.add(stringRequest);
                }
            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This runs once the request is queued, which may be before online rows arrive; the
            // response handler notifies again after adding them.
            adapter.notifyDataSetChanged();
        }
    }
}
