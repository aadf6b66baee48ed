/*
 * Builds the theme grid for the "new" category in two stages. First, a background scan of
 * bg_path/new reads each theme folder's config.json into a ThemeItem. Then, if a network is
 * available, a Volley request fetches the server list and appends the entries not already
 * unpacked. The static themes, adapter and prefs are shared with the adapter's download callbacks,
 * which call updateThemeFromConfig to replace an online card with the item parsed from the
 * unpacked config. prefs must be set before either task starts, and the local task's onPostExecute
 * must create the adapter before the online task notifies it.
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
 * Lists themes for category "new". Unpacked themes come from a local scan, then online entries are
 * appended when the device is online.
 */
public final class NewThemesFragment extends Fragment {
    /**
     * These statics are shared with updateThemeFromConfig and the adapter's download callbacks.
     * They are set only by onCreateView and LocalListLoadTask.
     */
    static ArrayList<ThemeItem> themes;
    /**
     * Replaced each time LocalListLoadTask finishes. The online response handler and
     * updateThemeFromConfig notify whichever adapter is current when they run.
     */
    static NewThemeAdapter adapter;
    /**
     * updateThemeFromConfig also reads this, so it only works after onCreateView has run. Before
     * that, the call throws and the error is logged.
     */
    static SharedPreferences prefs;
    /**
     * Used as the local folder under bg_path, as the list file name on the server and as the
     * prefix of the JSON array key.
     */
    String category = "new";
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;

    /**
     * Reads bg_path/path/id/config.json, so the unpacked archive must hold a folder named id. If
     * the file is absent, nothing changes.
     */
    public static void updateThemeFromConfig(String path, String id, int position) {
        try {
            // For example, path new and id abc read B/new/abc/config.json, where B is bg_path. The
            // adapter passes subName and thumbImg, which match the folder the zip was unpacked
            // into.
            File file = new File(prefs.getString("bg_path", "") + "/" + path + "/" + id + "/config.json");
            if (file.exists()) {
                String jsonString = FileUtils.readFile(file.getAbsolutePath());
                // Only the first entry of "list" is used. A missing key makes getString throw, and
                // the whole update is skipped and logged.
                JSONArray jsonArray = (new JSONObject(jsonString)).getJSONArray("list");
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                // These 27 keys must all be present in the archive's config. The local scan reads
                // the same keys and builds the item the same way, so a theme looks the same either
                // way it reaches the list.
                String effectName = jsonObject.getString("Effect_name");
                String editext1 = jsonObject.getString("edittext1");
                String editext2 = jsonObject.getString("edittext2");
                String editext3 = jsonObject.getString("edittext3");
                String editext4 = jsonObject.getString("edittext4");
                String bgUrl = jsonObject.getString("bg_url");
                String color1 = jsonObject.getString("color1");
                String color2 = jsonObject.getString("color2");
                String color3 = jsonObject.getString("color3");
                String color4 = jsonObject.getString("color4");
                String size1 = jsonObject.getString("size1");
                String size2 = jsonObject.getString("size2");
                String size3 = jsonObject.getString("size3");
                String size4 = jsonObject.getString("size4");
                String side = jsonObject.getString("is_pos_change");
                String saved = jsonObject.getString("color_shape");
                String thumbImg = jsonObject.getString("thumb_img");
                String animWidth = jsonObject.getString("anim_width");
                String animHeight = jsonObject.getString("anim_height");
                String scale = jsonObject.getString("Scale");
                String xpos = jsonObject.getString("X_position");
                String ypos = jsonObject.getString("Y_position");
                String font = jsonObject.getString("font_file");
                String opacity = jsonObject.getString("Opacity");
                String isnew = jsonObject.getString("isnew");
                String isdownload = jsonObject.getString("isdownload");
                String isavailable = jsonObject.getString("isavailable");
                // The last argument false marks the rebuilt item as local, so the next tap opens
                // the preview instead of downloading.
                ThemeItem item = new ThemeItem(id, effectName, editext1, editext2, editext3, editext4, bgUrl, color1, color2, color3, color4, size1, size2, size3, size4, side, saved, thumbImg, animWidth, animHeight, scale, xpos, ypos, font, opacity, isnew, isdownload, isavailable, false);

                // remove then add keeps the list size and replaces exactly one slot. An
                // out-of-range position throws here, before anything changes.
                themes.remove(position);
                themes.add(position, item);


                // adapter.themes is the same list object passed in at creation, so this pair
                // replaces the same slot again and leaves one copy.
                adapter.themes.remove(position);
                adapter.themes.add(position, item);
                // Rebinds every visible card, and that rebind is what gives the replaced card its
                // new click listener.
                adapter.notifyDataSetChanged();

            }


        } catch (Exception e) {
            // Read and parse failures all land here before the list edits, so the list is either
            // fully updated or left as it was.
            Log.d("Exception : ", e.getMessage());
        }

    }

    /**
     * Returns the view at once. Both lists fill in asynchronously after the fragment is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lfragment_custom, container, false);
        // Must be set before either task starts, because both read prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Kept in a field because LocalListLoadTask attaches the adapter to it later.
        recyclerView = view.findViewById(R.id.rv_data);
        // AsyncTask runs tasks one at a time by default. The local scan finishes before the online
        // fetch begins, and its onPostExecute creates the adapter first.
        new LocalListLoadTask().execute(new Void[0]);
        // Without a connection only the local scan runs, and the grid shows unpacked themes only.
        if (FileUtils.isNetworkAvailable(getContext())) {
            new OnlineListLoadTask().execute(new Void[0]);
        }

        return view;
    }


    /**
     * An inner class so it can read category and recyclerView and set the fragment's
     * layoutManager. The static list and adapter are written directly.
     */
    public final class LocalListLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // A fresh list on each run. The old adapter keeps the previous list until
            // onPostExecute installs a new adapter.
            themes = new ArrayList<ThemeItem>();
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            return this.scanLocalThemes();
        }

        /**
         * Walks two levels, the category folder and then each theme folder inside it, and reads
         * every config.json it finds.
         */
        private Void scanLocalThemes() {
            try {
                // For example, B/new. Each subfolder is one theme and must hold its own
                // config.json.
                File localTheme = new File(prefs.getString("bg_path", "") + "/" + category);

                // listFiles returns null when the folder is missing. The resulting exception ends
                // the scan and keeps only the items already added.
                for (File i : localTheme.listFiles()) {
                    File themeName = i;

                    try {
                        // A plain file in the category folder makes listFiles return null here,
                        // which throws into the inner catch.
                        for (File file : themeName.listFiles()) {
                            File f = file;
                            // Any file name ending in "config.json" matches, not only an exact
                            // "config.json".
                            if (f.getAbsolutePath().endsWith("config.json")) {
                                // Last segment of the parent folder, e.g. ".../new/new_abc" gives
                                // "new_abc". It splits on "/" only.
                                String effectPath = f.getParent().toString().substring(f.getParent().toString().lastIndexOf("/") + 1, f.getParent().toString().length());
                                String jsonstring = FileUtils.readFile(f.getAbsolutePath());
                                // As in updateThemeFromConfig, only the first object of list is
                                // used and every key must be present.
                                JSONArray jsonArray = (new JSONObject(jsonstring)).getJSONArray("list");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);

                                String effectName = jsonObject.getString("Effect_name");
                                String editext1 = jsonObject.getString("edittext1");
                                String editext2 = jsonObject.getString("edittext2");
                                String editext3 = jsonObject.getString("edittext3");
                                String editext4 = jsonObject.getString("edittext4");
                                String bgUrl = jsonObject.getString("bg_url");
                                String color1 = jsonObject.getString("color1");
                                String color2 = jsonObject.getString("color2");
                                String color3 = jsonObject.getString("color3");
                                String color4 = jsonObject.getString("color4");
                                String size1 = jsonObject.getString("size1");
                                String size2 = jsonObject.getString("size2");
                                String size3 = jsonObject.getString("size3");
                                String size4 = jsonObject.getString("size4");
                                String side = jsonObject.getString("is_pos_change");
                                String saved = jsonObject.getString("color_shape");
                                String thumbImg = jsonObject.getString("thumb_img");
                                String animWidth = jsonObject.getString("anim_width");
                                String animHeight = jsonObject.getString("anim_height");
                                String scale = jsonObject.getString("Scale");
                                String xpos = jsonObject.getString("X_position");
                                String ypos = jsonObject.getString("Y_position");
                                String font = jsonObject.getString("font_file");
                                String opacity = jsonObject.getString("Opacity");
                                String isnew = jsonObject.getString("isnew");
                                String isdownload = jsonObject.getString("isdownload");
                                String isavailable = jsonObject.getString("isavailable");
                                // The folder name is the first argument and false marks the item
                                // local. Items are added in listFiles order, which is not sorted.
                                ThemeItem item = new ThemeItem(effectPath, effectName, editext1, editext2, editext3, editext4, bgUrl, color1, color2, color3, color4, size1, size2, size3, size4, side, saved, thumbImg, animWidth, animHeight, scale, xpos, ypos, font, opacity, isnew, isdownload, isavailable, false);
                                // Filled on the background thread. No adapter exists yet, so nothing
                                // observes the list mid-scan.
                                NewThemesFragment.themes.add(item);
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

            // Always null. The results go through the static themes list instead.
            return null;
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter gets this same list, so later adds through either reference show up in
            // both.
            adapter = new NewThemeAdapter(getActivity(), themes, category, prefs);
            // Two columns, one cell each.
            layoutManager = new GridLayoutManager(getActivity(), 2);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());

            recyclerView.setLayoutManager(layoutManager);
            // Setting a new adapter replaces the previous one, so the RecyclerView shows only this
            // run's list.
            recyclerView.setAdapter(adapter);
            // Posted so the scroll runs after the new adapter has been laid out.
            recyclerView.post(new Runnable() {
                @Override
                public final void run() {
                    recyclerView.scrollToPosition(0);
                }
            });

        }
    }

    /**
     * doInBackground only builds and queues the Volley request. The network call and onResponse
     * happen later, and Volley delivers the response on the main thread, where the adapter can be
     * notified.
     */
    public final class OnlineListLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            return this.fetchOnlineThemes();
        }

        private Void fetchOnlineThemes() {
            try {
                // An empty default means no request is sent. This is checked just before queueing.
                String baseUrl = prefs.getString(AppConstants.PREF_BASE_URL, "");
                // For example, base + THEME_LIST_PATH + "new.json".
                String listUrl = baseUrl + AppConstants.THEME_LIST_PATH + category + ".json";
                // This constructor sends a GET and passes the body back as a String. The raw
                // listener types it as Object, hence the cast below.
                StringRequest jsObjectRequest = new StringRequest(listUrl, new Response.Listener() {
                    @Override
                    public final void onResponse(Object result) {
                        String response = (String) result;

                        try {

                            // The array key is the category plus "_list", e.g. "new_list".
                            JSONArray jsonArray = (new JSONObject(response)).getJSONArray(category + "_list");

                            // Entries are appended after the local items, in the order the server
                            // lists them.
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Effect_name also serves as the local folder name. For example,
                                // abc checks B/new/abc/config.json.
                                String effectName = jsonObject.getString("Effect_name");

                                // Themes already unpacked locally are listed by the local scan
                                File config = new File(prefs.getString("bg_path", "") + "/" + category + "/" + effectName + "/config.json");
                                // A local config means the local scan already listed this theme.
                                // It is skipped to avoid a duplicate card.
                                if (config.exists()) {
                                    continue;
                                }

                                // The online list uses different keys from config.json:
                                // thumb_name, is_download and is_available.
                                String thumbName = jsonObject.getString("thumb_name");
                                String isdownload = jsonObject.getString("is_download");
                                String isavalable = jsonObject.getString("is_available");
                                // Online entry: the category goes in the first field, most fields
                                // are empty, and true marks it online so a tap starts a download.
                                ThemeItem line = new ThemeItem(category, effectName, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", thumbName, "", "", "", "", "", "", "", "", isdownload, isavalable, true);
                                // themes is the adapter's own list, so the new rows appear once
                                // notifyDataSetChanged runs.
                                themes.add(line);
                            }

                            // Called once after the loop. A JSONException partway through skips
                            // it, but the entries added before the error stay in the list.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {

                    }
                });
                // A new queue is created on every fetch, even when the base URL is empty.
                RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                // With an empty base URL no request is queued and no online entries appear.
                if (baseUrl.length() > 0) {
                    requestQueue.add(jsObjectRequest);
                }

            } catch (Exception e) {
                // Any exception while building or queueing the request is logged, and only the
                // local items remain.
                Log.d("Exception :", e.getMessage());
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs right after queueing, before any response arrives. The response handler
            // refreshes the adapter again once it adds entries.
            adapter.notifyDataSetChanged();
        }
    }
}
