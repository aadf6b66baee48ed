/*
 * Builds the special-theme grid from two sources: theme folders already on disk under
 * bg_path/special, and a remote JSON list of themes that are not yet on disk. onCreateView stores
 * the default SharedPreferences in a static field, then starts LoadLocalThemesTask and, when a
 * network is available, FetchOnlineThemesTask. Both tasks add to the static themeList, which the
 * adapter keeps as its own rows. The adapter is created only in the local task's onPostExecute.
 * After a download has been unpacked, the adapter calls the static reloadTheme, which parses the
 * new config.json and swaps it in for the online placeholder at the tapped position.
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

public final class SpecialThemesFragment extends Fragment {

    /**
     * Static so that reloadTheme, which is static and called from the adapter, can reach them.
     * They hold whatever the most recently created view assigned.
     */
    static SharedPreferences preferences;
    static ArrayList<ThemeItem> themeList;
    static SpecialThemeAdapter adapter;

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;

    /**
     * Used both as the local folder name under bg_path and as the remote file and JSON key prefix,
     * so "special" must match on disk and on the server.
     */
    String category = "special";


    /**
     * s is the folder under bg_path, subFolder is the folder holding config.json and becomes the
     * item's first constructor argument, and selected_position is the row to replace. For example,
     * bg_path /d, s A and subFolder B read /d/A/B/config.json. If that file is missing, nothing
     * changes.
     */
    public static void reloadTheme(String s, String subFolder, int selected_position ){
        try {

            final String absolutePath = preferences.getString("bg_path", "") + "/" + s + "/" + subFolder + "/config.json";
            File file = new File(absolutePath);
            if (file.exists()) {
                String json = FileUtils.readFile(file.getAbsolutePath());
                final JSONObject jsonObject = new JSONObject(json);
                JSONArray listArray = jsonObject.getJSONArray("list");
                // Only the first entry of "list" is used. An empty array or any missing key throws
                // a JSONException, which the catch below logs, and the row stays as it was.
                JSONObject themeJson = listArray.getJSONObject(0);
                final String effectName = themeJson.getString("Effect_name");
                final String editText1 = themeJson.getString("edittext1");
                final String editText2 = themeJson.getString("edittext2");
                final String editText3 = themeJson.getString("edittext3");
                final String editText4 = themeJson.getString("edittext4");
                final String bgUrl = themeJson.getString("bg_url");
                final String color1 = themeJson.getString("color1");
                final String color2 = themeJson.getString("color2");
                final String color3 = themeJson.getString("color3");
                final String color4 = themeJson.getString("color4");
                final String size1 = themeJson.getString("size1");
                final String size2 = themeJson.getString("size2");
                final String size3 = themeJson.getString("size3");
                final String size4 = themeJson.getString("size4");
                final String isPosChange = themeJson.getString("is_pos_change");
                final String colorShape = themeJson.getString("color_shape");
                final String thumbImg = themeJson.getString("thumb_img");
                final String animWidth = themeJson.getString("anim_width");
                final String animHeight = themeJson.getString("anim_height");
                final String scale = themeJson.getString("Scale");
                final String xPos = themeJson.getString("X_position");
                final String yPos = themeJson.getString("Y_position");
                final String fontFile = themeJson.getString("font_file");
                final String opacity = themeJson.getString("Opacity");
                final String isNew = themeJson.getString("isnew");
                final String isDownload = themeJson.getString("isdownload");
                final String isAvailable = themeJson.getString("isavailable");


                // The final false marks the item as local, so after the refresh the row hides the
                // download icon and a tap opens the preview.
                final ThemeItem filterItem = new ThemeItem(subFolder, effectName,
                        editText1,
                        editText2,
                        editText3,
                        editText4,
                        bgUrl,
                        color1,
                        color2,
                        color3,
                        color4,
                        size1,
                        size2,
                        size3,
                        size4,
                        isPosChange,
                        colorShape,
                        thumbImg,
                        animWidth,
                        animHeight,
                        scale,
                        xPos,
                        yPos,
                        fontFile,
                        opacity,
                        isNew,
                        isDownload,
                        isAvailable, false);

                // When the adapter was built from themeList, adapter.themes is the same object.
                // The second pair then removes the item just inserted and inserts it again,
                // leaving exactly one copy at selected_position.
                themeList.remove(selected_position);
                themeList.add(selected_position,filterItem);
                adapter.themes.remove(selected_position);
                adapter.themes.add(selected_position,filterItem);
                // A full refresh rebinds every row, so each listener captures its item again.
                adapter.notifyDataSetChanged();


            }
        } catch (Exception e) {
            Log.d("Exception : ", e.getMessage());

        }
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.lfragment_custom, viewGroup, false);
        // This must be assigned before either task starts, since both read it for bg_path and the
        // base URL.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        recyclerView = rootView.findViewById(R.id.rv_data);
        // With the default serial executor of AsyncTask.execute, the fetch task's background work
        // starts only after the disk scan finishes. Online entries therefore come after local
        // ones, and the adapter already exists by the time they arrive.
        new LoadLocalThemesTask().execute(new Void[0]);
        if (FileUtils.isNetworkAvailable(getContext())) {
            new FetchOnlineThemesTask().execute(new Void[0]);

        }

        return rootView;
    }

    public final class LoadLocalThemesTask extends AsyncTask {

        public final void onPreExecute() {

            super.onPreExecute();
            // Each run starts from a new list on the UI thread, so reopening the view does not
            // duplicate entries.
            themeList = new ArrayList<>();


        }

        public final Object doInBackground(Object[] params) {
            try {
                // listFiles returns null when bg_path/special is not a directory. The loop then
                // throws, the outer catch logs it, and the grid shows no local themes.
                File[] file = new File(preferences.getString("bg_path", "") + "/" + category).listFiles();

                for (int i = 0; i < file.length; i++) {
                    String subfolder_name="";
                    try {
                        File  [] list_file  =   file[i].listFiles();
                        for (File elt : list_file) {
                            // Any file whose path ends in config.json counts, one level below the
                            // category folder.
                            if(elt.getAbsolutePath().endsWith("config.json")){
                                // The text after the last "/" of the parent path, for example
                                // "/d/special/B/config.json" gives "B".
                                subfolder_name  = elt.getParent().toString().substring(elt.getParent().toString().lastIndexOf("/")+1,elt.getParent().toString().length()) ;
                                String json = FileUtils.readFile(elt.getAbsolutePath());
                                final JSONObject jsonObject = new JSONObject(json);
                                JSONArray listArray = jsonObject.getJSONArray("list");
                                // As in reloadTheme, only the first theme in each config is read.
                                JSONObject themeJson = listArray.getJSONObject(0);
                                final String effectName = themeJson.getString("Effect_name");
                                final String editText1 = themeJson.getString("edittext1");
                                final String editText2 = themeJson.getString("edittext2");
                                final String editText3 = themeJson.getString("edittext3");
                                final String editText4 = themeJson.getString("edittext4");
                                final String bgUrl = themeJson.getString("bg_url");
                                final String color1 = themeJson.getString("color1");
                                final String color2 = themeJson.getString("color2");
                                final String color3 = themeJson.getString("color3");
                                final String color4 = themeJson.getString("color4");
                                final String size1 = themeJson.getString("size1");
                                final String size2 = themeJson.getString("size2");
                                final String size3 = themeJson.getString("size3");
                                final String size4 = themeJson.getString("size4");
                                final String isPosChange = themeJson.getString("is_pos_change");
                                final String colorShape = themeJson.getString("color_shape");
                                final String thumbImg = themeJson.getString("thumb_img");
                                final String animWidth = themeJson.getString("anim_width");
                                final String animHeight = themeJson.getString("anim_height");
                                final String scale = themeJson.getString("Scale");
                                final String xPos = themeJson.getString("X_position");
                                final String yPos = themeJson.getString("Y_position");
                                final String fontFile = themeJson.getString("font_file");
                                final String opacity = themeJson.getString("Opacity");
                                final String isNew = themeJson.getString("isnew");
                                final String isDownload = themeJson.getString("isdownload");
                                final String isAvailable = themeJson.getString("isavailable");


                                // The final false marks the item as local, so the adapter loads
                                // its thumbnail from disk and a tap opens the preview.
                                final ThemeItem filterItem = new ThemeItem(subfolder_name ,
                                        effectName,
                                        editText1,
                                        editText2,
                                        editText3,
                                        editText4,
                                        bgUrl,
                                        color1,
                                        color2,
                                        color3,
                                        color4,
                                        size1,
                                        size2,
                                        size3,
                                        size4,
                                        isPosChange,
                                        colorShape,
                                        thumbImg,
                                        animWidth,
                                        animHeight,
                                        scale,
                                        xPos,
                                        yPos,
                                        fontFile,
                                        opacity,
                                        isNew,
                                        isDownload,
                                        isAvailable, false);
                                // Items are added in the order listFiles returns the folders,
                                // which the platform does not guarantee to be sorted.
                                themeList.add(filterItem);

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

        public final void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
            // Passing themeList makes it the adapter's static themes, so later changes by the
            // fetch task and by reloadTheme reach the grid.
            adapter = new SpecialThemeAdapter(getActivity(), themeList, category, preferences);
            // Two columns, and the lookup below gives every position a span of 1, so each card
            // fills one column.
            layoutManager = new GridLayoutManager(getActivity(), 2);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public final int getSpanSize(int position) {
                    return 1;
                }
            });

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Posting delays the scroll until after the new adapter's first layout pass.
            recyclerView.post(new Runnable() {

                public final void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
        }

    }

    public final class FetchOnlineThemesTask extends AsyncTask {

        public final void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Only queues a network request here. The results are handled later in onResponse on the
         * main thread.
         */
        public final Object doInBackground(Object[] params) {
            try {
                String baseUrl = preferences.getString(AppConstants.PREF_BASE_URL, "");
                // The base URL, THEME_LIST_PATH, the category and ".json", for example
                // <base><path>special.json. The reply must hold an array under "special_list".
                String jsonURl = baseUrl + AppConstants.THEME_LIST_PATH + category + ".json";
                StringRequest jsonObjectRequest = new StringRequest(jsonURl, new Response.Listener() {
                    public final void onResponse(Object response) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) response);
                            JSONArray themeArray = jsonObject.getJSONArray(category + "_list");

                            for (int i = 0; i < themeArray.length(); i++) {

                                JSONObject themeJson = themeArray.getJSONObject(i);

                                final String effectName = themeJson.getString("Effect_name");

                                // Only list online themes that are not yet downloaded
                                File fi = new File(preferences.getString("bg_path", "") + "/" + category+"/"+ effectName+ "/config.json");
                                // The check looks for bg_path/special/<Effect_name>/config.json,
                                // so an online theme counts as downloaded only if its folder is
                                // named after its Effect_name.
                                if(!fi.exists()) {
                                    final String thubImg = themeJson.getString("thumb_name");
                                    final String isAvail = themeJson.getString("is_download");
                                    final String isAvaie = themeJson.getString("is_available");

                                    // Only the category, effect name, thumbnail name and two flags
                                    // are filled. The final true marks the item as online, which
                                    // makes the adapter show the download icon and download it on
                                    // tap.
                                    final ThemeItem filterItem = new ThemeItem(category,
                                            effectName,
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            thubImg,
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            isAvail,
                                            isAvaie, true);

                                    themeList.add(filterItem);
                                }


                            }


                            // One refresh after the whole array is read. A JSONException partway
                            // through keeps the items already added but skips this refresh.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network errors are ignored, and the grid keeps only the local themes.
                    public final void onErrorResponse(VolleyError error) {
                    }
                });
                // A new queue is created on each run.
                RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                // With no base URL stored, the request is never queued and no online themes
                // appear.
                if (baseUrl.length() > 0) {
                    requestQueue.add(jsonObjectRequest);
                }
            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }
            return null;
        }

        public final void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
            // This runs as soon as the request is queued, not when it answers; onResponse does its
            // own refresh.
            adapter.notifyDataSetChanged();
        }
    }
}
