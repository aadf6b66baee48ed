/*
 * Shows the trending theme category as a two-column grid, first from theme folders already
 * downloaded under the "bg_path" preference and then extended with entries from an online list.
 * onCreateView starts LocalLoadTask, which resets the shared static themeList, fills it from each
 * folder's config.json and only then builds the adapter over it. When the network is available,
 * OnlineFetchTask queues a Volley request whose response appends placeholder items for themes that
 * have no local config. The static adapter, prefs and themeList are shared with replaceTheme, so
 * that call needs the view to have been created and the local load to have finished.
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

public final class TrendingThemesFragment extends Fragment {
    /**
     * Static so that the static replaceTheme can reach the grid's adapter, prefs and list without
     * a fragment instance; each new view replaces all three.
     */
    static TrendingThemeAdapter adapter;
    static SharedPreferences prefs;
    static ArrayList<ThemeItem> themeList;
    /**
     * Names both the folder under bg_path and the online list, so "trending" means folder
     * bg_path/trending and JSON key "trending_list".
     */
    String category = "trending";
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;

    /**
     * Reads bg_path/catNme/subfolder/config.json and builds a local item from it (last flag
     * false), then puts that item at pos in both themeList and adapter.themes before refreshing
     * the grid. If the file is absent, nothing changes. A parse error, a missing key or an
     * out-of-range pos is caught and logged.
     */
    public static void replaceTheme(String catNme, String subfolder, int pos) {

        try {
            File file = new File(prefs.getString("bg_path", "") + "/" +
                    catNme + "/" + subfolder + "/config.json");
            if (file.exists()) {
                String jsonResponse = FileUtils.readFile(file.getAbsolutePath());
                // Only the first entry of the "list" array is used, and getString throws on any
                // absent key, so a config lacking even one field is rejected as a whole.
                JSONObject jsonObject = new JSONObject(jsonResponse).getJSONArray("list").getJSONObject(0);

                String effectName = jsonObject.getString("Effect_name");
                String editText1 = jsonObject.getString("edittext1");
                String editText2 = jsonObject.getString("edittext2");
                String editText3 = jsonObject.getString("edittext3");
                String editText4 = jsonObject.getString("edittext4");
                String bgUrl =  jsonObject.getString("bg_url");
                String color1 =  jsonObject.getString("color1");
                String color2 =  jsonObject.getString("color2");
                String color3 =  jsonObject.getString("color3");
                String color4 =  jsonObject.getString("color4");

                String size1 = jsonObject.getString("size1");
                String size2 =  jsonObject.getString("size2");
                String size3 =  jsonObject.getString("size3");
                String size4 =  jsonObject.getString("size4");

                String posChange = jsonObject.getString("is_pos_change");

                String colorShape =  jsonObject.getString("color_shape");
                String thumbImg =  jsonObject.getString("thumb_img");

                String animWidth =  jsonObject.getString("anim_width");
                String animHeight =  jsonObject.getString("anim_height");

                String Scale =  jsonObject.getString("Scale");
                String Xpos =  jsonObject.getString("X_position");
                String Ypos = jsonObject.getString("Y_position");

                String fontFile =  jsonObject.getString("font_file");
                String opacity =  jsonObject.getString("Opacity");

                String isnew =  jsonObject.getString("isnew");
                String isdownload =  jsonObject.getString("isdownload");
                String isavailable =  jsonObject.getString("isavailable");

                ThemeItem item = new ThemeItem(
                        subfolder,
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
                        posChange,
                        colorShape,
                        thumbImg,
                        animWidth,
                        animHeight,
                        Scale,
                        Xpos,
                        Ypos,
                        fontFile,
                        opacity,
                        isnew,
                        isdownload,
                        isavailable,
                        false);

                // Remove followed by add at the same index keeps the list length and the order of
                // the other items; pos must lie in 0..size-1.
                themeList.remove(pos);
                themeList.add(pos, item);

                adapter.themes.remove(pos);
                adapter.themes.add(pos, item);
                adapter.notifyDataSetChanged();
            }


        } catch (Exception e) {

            Log.d("Exception : ", e.getMessage());

        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {


        View view = layoutInflater.inflate(R.layout.lfragment_custom, viewGroup, false);
        // Assigned before either task starts, because both read "bg_path" and the base URL from
        // these prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        recyclerView = view.findViewById(R.id.rv_data);

        // The local task goes first: it creates the themeList and the adapter that the online
        // response appends to and refreshes.
        new LocalLoadTask().execute(new Void[0]);

        // Without a network only downloaded themes are listed.
        if (FileUtils.isNetworkAvailable(getContext())) {
            new OnlineFetchTask().execute(new Void[0]);
        }

        return view;
    }

    public final class LocalLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background fill, so every new view starts from an
            // empty list rather than adding to the previous one.
            themeList = new ArrayList<>();
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            // Fills themeList off the UI thread; it always returns null.
            return loadLocalThemes();
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute((Void) obj);
            // The adapter is built only after the fill, over the same themeList, with two items
            // per row since every span size is 1 of 2.
            adapter = new TrendingThemeAdapter(getActivity(), themeList, category,prefs);
            layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Posted so the scroll runs after the new adapter and layout manager are attached,
            // opening the grid at its first item.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            });

        }

        // reads every downloaded theme's config.json below the category folder
        private Void loadLocalThemes() {
            try {
                // Every child of bg_path/category is treated as a theme folder. If that folder is
                // missing, listFiles yields null, the loop throws, and the outer catch leaves
                // themeList empty.
                File[] folders = new File(prefs.getString("bg_path", "") + "/" + category).listFiles();
                for (int i = 0; i < folders.length; i++) {
                    try {
                        // listFiles guarantees no order, so the grid order follows the file system
                        // listing; a child that is a plain file also yields null here.
                        for (File file : folders[i].listFiles()) {
                            if (file.getAbsolutePath().endsWith("config.json")) {
                                // Takes the last path segment of the config's parent folder, e.g.
                                // parent ".../trending/Neon" gives subfolder "Neon".
                                String subfolder = file.getParent().toString()
                                        .substring(file.getParent().toString().lastIndexOf("/") + 1
                                                , file.getParent().toString().length());


                                String jsonResponse = FileUtils.readFile(file.getAbsolutePath());
                                JSONObject jsonObject = new JSONObject(jsonResponse).getJSONArray("list").getJSONObject(0);

                                String effectName = jsonObject.getString("Effect_name");
                                String editText1 = jsonObject.getString("edittext1");
                                String editText2 = jsonObject.getString("edittext2");
                                String editText3 = jsonObject.getString("edittext3");
                                String editText4 = jsonObject.getString("edittext4");
                                String bgUrl =  jsonObject.getString("bg_url");
                                String color1 =  jsonObject.getString("color1");
                                String color2 =  jsonObject.getString("color2");
                                String color3 =  jsonObject.getString("color3");
                                String color4 =  jsonObject.getString("color4");

                                String size1 = jsonObject.getString("size1");
                                String size2 =  jsonObject.getString("size2");
                                String size3 =  jsonObject.getString("size3");
                                String size4 =  jsonObject.getString("size4");

                                String posChange = jsonObject.getString("is_pos_change");
                                String colorShape =  jsonObject.getString("color_shape");
                                String thumbImg =  jsonObject.getString("thumb_img");

                                String animWidth =  jsonObject.getString("anim_width");
                                String animHeight =  jsonObject.getString("anim_height");

                                String Scale =  jsonObject.getString("Scale");
                                String Xpos =  jsonObject.getString("X_position");
                                String Ypos = jsonObject.getString("Y_position");

                                String fontFile =  jsonObject.getString("font_file");
                                String opacity =  jsonObject.getString("Opacity");

                                String isnew =  jsonObject.getString("isnew");
                                String isdownload =  jsonObject.getString("isdownload");
                                String isavailable =  jsonObject.getString("isavailable");

                                // Local items carry their folder name in the first slot and false
                                // as the last flag, unlike the online placeholders.
                                ThemeItem item = new ThemeItem(
                                        subfolder,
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
                                        posChange,
                                        colorShape,
                                        thumbImg,
                                        animWidth,
                                        animHeight,
                                        Scale,
                                        Xpos,
                                        Ypos,
                                        fontFile,
                                        opacity,
                                        isnew,
                                        isdownload,
                                        isavailable,
                                        false);



                                // Appended from the background thread; the adapter does not exist
                                // yet, so no refresh is needed until onPostExecute.
                                themeList.add(item);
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
    }

    /**
     * Queues a request for the category's online list and appends the themes that are not already
     * on the device.
     */
    public final class OnlineFetchTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchOnlineThemes();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // At this point doInBackground has only queued the request, so this refresh usually
            // happens before any response; the response listener refreshes again itself.
            adapter.notifyDataSetChanged();
        }

        // requests the category's theme list and adds the themes not yet downloaded
        private Void fetchOnlineThemes() {
            try {

                // With an empty base URL the request is built but never queued, so the list stays
                // local-only.
                final String baseUrl = prefs.getString(AppConstants.PREF_BASE_URL,"");
                // The URL is baseUrl + THEME_LIST_PATH + "trending" + ".json".
                final String THEMES_URL = baseUrl + AppConstants.THEME_LIST_PATH + category + ".json";

                StringRequest request = new StringRequest(THEMES_URL, new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        String response = (String) result;
                        try {
                            // The entries are read from the array keyed by category plus "_list",
                            // e.g. "trending_list".
                            JSONArray jsonarray = new JSONObject(response).getJSONArray(category + "_list");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject obj = jsonarray.getJSONObject(i);


                                String effectName = obj.getString("Effect_name");
                                // Skips a theme whose folder, named by its Effect_name, already
                                // holds a config.json, since the local load listed it; repeated
                                // names within the response are each added.
                                if (!new File(prefs.getString("bg_path", "") + "/" + category + "/" + effectName + "/config.json").exists()) {


                                        String thumbName = obj.getString("thumb_name");
                                        String is_download = obj.getString("is_download");
                                        String is_available = obj.getString("is_available");

                                        // A placeholder holding only the category, effect name,
                                        // thumb name and the download and availability flags, with
                                        // true as the last flag to mark it online.
                                        ThemeItem item = new ThemeItem(
                                                category,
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
                                                thumbName,
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                is_download,
                                                is_available,
                                                true);
                                        // Volley delivers responses on the main thread, so the
                                        // append follows every local item and lands after the
                                        // adapter exists.
                                        themeList.add(item);
                                }

                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A malformed entry stops the loop: items added before it stay in the
                            // list, but the refresh above is skipped.
                            e.printStackTrace();

                        }
                    }
                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                // A new queue is created for each fetch.
                RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                if (baseUrl.length() > 0)
                    requestQueue.add(request);

            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }
            return null;
        }
    }
}
