/*
 * Builds a two-column grid of suggested themes from two sources. When the view is created, it
 * scans the category folder under bg_path for installed themes, each read from a config.json.
 * Then, if the network is available, it fetches a JSON list from the server and appends the themes
 * not installed yet as online entries. The entry list, preferences and adapter are static so the
 * adapter's download callback can call reloadItem, which rereads one theme from disk and puts it
 * in place of the online entry at the same position. The adapter only exists after the local scan
 * finishes, and every step that notifies it depends on that.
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

public final class SuggestedThemesFragment extends Fragment {
    /**
     * Static so that the static reloadItem can reach them; each holds whatever the most recently
     * created fragment view assigned.
     */
    static SharedPreferences prefs;
    static ArrayList<ThemeItem> items;
    static SuggestedThemeAdapter adapter;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    /**
     * Names both the local folder under bg_path and the server list, which is the file
     * category.json holding the array category_list.
     */
    String category = "suggested";

    /**
     * True only when name has no directory part. neon passes, while a/neon fails because new
     * File("a/neon").getName() is neon; null fails.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && new File(name).getName().equals(name);
    }

    /**
     * Rereads the installed theme at bg_path/category/folder/config.json and puts it at position
     * in the shared list; when the file is missing, nothing changes.
     */
    public static void reloadItem(String category, String folder, int position) {
        try {
            // The adapter calls this with its item's subName as category and thumbImg as folder.
            String json = prefs.getString("bg_path", "") + "/" + category + "/" + folder + "/config.json";
            final File f = new File(json);
            if (f.exists()) {
                String jsonString = FileUtils.readFile(f.getAbsolutePath());
                JSONObject jsonObject = new JSONObject(jsonString);
                // Only the first object of the list array is read. A missing key makes getString
                // throw, and the catch below logs it and skips the whole reload.
                jsonObject = jsonObject.getJSONArray("list").getJSONObject(0);

                // The folder name becomes subName, so the adapter's local thumbnail path turns
                // into bg_path/suggested/folder/thumbImg.
                String subName = folder;
                String effectName = jsonObject.getString("Effect_name");
                String textHint1 = jsonObject.getString("edittext1");
                String textHint2 = jsonObject.getString("edittext2");
                String textHint3 = jsonObject.getString("edittext3");
                String textHint4 = jsonObject.getString("edittext4");
                String bgUrl = jsonObject.getString("bg_url");
                String textColor1 = jsonObject.getString("color1");
                String textColor2 = jsonObject.getString("color2");
                String textColor3 = jsonObject.getString("color3");
                String textColor4 = jsonObject.getString("color4");
                String textSize1 = jsonObject.getString("size1");
                String textSize2 = jsonObject.getString("size2");
                String textSize3 = jsonObject.getString("size3");
                String textSize4 = jsonObject.getString("size4");
                String isPosChange = jsonObject.getString("is_pos_change");
                String colorShape = jsonObject.getString("color_shape");
                String thumbImg = jsonObject.getString("thumb_img");
                String animWidth = jsonObject.getString("anim_width");
                String animHeight = jsonObject.getString("anim_height");
                String scale = jsonObject.getString("Scale");
                String xPos = jsonObject.getString("X_position");
                String yPos = jsonObject.getString("Y_position");
                String font = jsonObject.getString("font_file");
                String opacity = jsonObject.getString("Opacity");
                String isNew = jsonObject.getString("isnew");
                String isDownload = jsonObject.getString("isdownload");
                String isAvailable = jsonObject.getString("isavailable");

                // The final false marks the entry local, so the adapter hides the download badge
                // and opens the preview on tap.
                ThemeItem item = new ThemeItem(subName,
                        effectName,
                        textHint1,
                        textHint2,
                        textHint3,
                        textHint4,
                        bgUrl,
                        textColor1,
                        textColor2,
                        textColor3,
                        textColor4,
                        textSize1,
                        textSize2,
                        textSize3,
                        textSize4,
                        isPosChange,
                        colorShape,
                        thumbImg,
                        animWidth,
                        animHeight,
                        scale,
                        xPos,
                        yPos,
                        font,
                        opacity,
                        isNew,
                        isDownload,
                        isAvailable,
                        false);

                // Remove then add at the same index replaces in place; an index outside the list
                // throws and is logged.
                items.remove(position);
                items.add(position, item);
                // adapter.items is the static list the adapter was built with, the same object as
                // items. This pair therefore replaces the same slot a second time, and the list
                // still holds one updated entry. The refresh below redraws every cell.
                adapter.items.remove(position);
                adapter.items.add(position, item);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.d("Exception : ", e.getMessage());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lfragment_custom, container, false);
        // prefs has to be set before either task starts, since both tasks and reloadItem read from
        // it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_data);

        // Started first because its onPreExecute creates a new items list and its onPostExecute
        // creates the adapter. The online fetch appends to that list and notifies that adapter.
        new LoadLocalListTask().execute();

        // Without a network, only installed themes are listed.
        boolean isOnline = FileUtils.isNetworkAvailable(getContext());
        if (isOnline)
            new FetchOnlineListTask().execute();

        return view;
    }

    public final class FetchOnlineListTask extends AsyncTask<Void, Void, Void> {

        public FetchOnlineListTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the background thread but only builds and queues a Volley request. The response
         * is handled later on the main thread, so this returns before any entry is added.
         */
        private Void loadOnlineList() {
            try {
                String baseUrl = prefs.getString(AppConstants.PREF_BASE_URL, "");
                // Example: for category suggested, the URL is the base URL + THEME_LIST_PATH +
                // suggested.json, and the array read from it is suggested_list.
                String url = baseUrl + AppConstants.THEME_LIST_PATH + category + ".json";

                StringRequest request = new StringRequest(url,
                        new Response.Listener() {
                            @Override
                            public final void onResponse(Object response) {
                                String jsonResponse = (String) response;
                                try {
                                    JSONObject jobj = new JSONObject(jsonResponse);
                                    JSONArray jsonArray = jobj.getJSONArray(category + "_list");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                                        String effectName = jsonObject.getString("Effect_name");
                                        // An entry counts as installed when
                                        // bg_path/category/Effect_name/config.json exists. These
                                        // are the folders the local scan reads, so an installed
                                        // theme is not listed twice.
                                        final String pathTemplate = prefs.getString("bg_path", "")
                                                + '/' + category + "/" + effectName + "/config.json";

                                        File f = new File(pathTemplate);

                                        // Only themes that are not downloaded yet are listed as online items
                                        if (!f.exists()) {
                                            String thumbImg = jsonObject.getString("thumb_name");
                                            // thumb_name becomes part of the download and unzip
                                            // paths in the adapter, so a name with a directory
                                            // part drops the whole entry.
                                            if (!isPlainFileName(thumbImg)) continue;
                                            String isDownload = jsonObject.getString("is_download");
                                            String isAvailable = jsonObject.getString("is_available");

                                            String textHint1, textHint2, textHint3, textHint4, bgUrl, textColor1, textColor2, textColor3, textColor4,
                                                    textSize1, textSize2, textSize3, textSize4, isPosChange, colorShape, animWidth, animHeight,
                                                    scale, xPos, yPos, font, opacity, isNew;

                                            // Online entries carry no display data until
                                            // downloaded; the adapter uses only subName, thumbImg
                                            // and isOnline to show and fetch them.
                                            textHint1 = textHint2 = textHint3 = textHint4 = bgUrl = textColor1 = textColor2 = textColor3 = textColor4
                                                    = textSize1 = textSize2 = textSize3 = textSize4 = isPosChange = colorShape = animWidth = animHeight
                                                    = scale = xPos = yPos = font = opacity = isNew = "";

                                            // subName is set to category, so the adapter's server
                                            // paths end in category/thumbImg.png and .zip, and the
                                            // download is saved under bg_path/category.
                                            ThemeItem item = new ThemeItem(category,
                                                    effectName,
                                                    textHint1,
                                                    textHint2,
                                                    textHint3,
                                                    textHint4,
                                                    bgUrl,
                                                    textColor1,
                                                    textColor2,
                                                    textColor3,
                                                    textColor4,
                                                    textSize1,
                                                    textSize2,
                                                    textSize3,
                                                    textSize4,
                                                    isPosChange,
                                                    colorShape,
                                                    thumbImg,
                                                    animWidth,
                                                    animHeight,
                                                    scale,
                                                    xPos,
                                                    yPos,
                                                    font,
                                                    opacity,
                                                    isNew,
                                                    isDownload,
                                                    isAvailable,
                                                    true);

                                            // Appended after the local entries, so cells already
                                            // on screen keep their positions.
                                            items.add(item);
                                        }
                                    }
                                    // Needs the adapter created by
                                    // LoadLocalListTask.onPostExecute.
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    // A malformed response or missing key ends the loop here and
                                    // skips the refresh; entries added before it stay in the list.
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // Failed requests are ignored, leaving only installed themes.
                            @Override
                            public final void onErrorResponse(VolleyError error) {
                            }
                        });
                // A new request queue is made for each fetch. The request is queued only when a
                // base URL has been stored, so with no URL nothing is sent.
                RequestQueue queue = Volley.newRequestQueue(getContext());
                if (baseUrl.length() > 0) queue.add(request);
            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }
            return null;
        }

        @Override
        protected final Void doInBackground(Void... params) {
            return loadOnlineList();
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Does not wait for the Volley response, which notifies again after adding its
            // entries.
            adapter.notifyDataSetChanged();
        }
    }

    public final class LoadLocalListTask extends AsyncTask<Void, Void, Void> {
        public LoadLocalListTask() {
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            // A fresh list is made on the main thread before the scan starts; the adapter is later
            // built over this same object.
            items = new ArrayList();
        }

        /**
         * Scans bg_path/category: each child folder is listed, and every file whose path ends in
         * config.json becomes a local entry.
         */
        private Void loadLocalList() {
            try {
                String root = prefs.getString("bg_path", "") + "/" + category;
                File rootPath = new File(root);
                // listFiles returns null when the folder does not exist, so files.length throws,
                // the outer catch logs it, and the list stays empty.
                File[] files = rootPath.listFiles();
                for (int i = 0; i < files.length; i++) {
                    try {
                        for (final File f : files[i].listFiles()) {

                            if (f.getAbsolutePath().endsWith("config.json")) {
                                // subName is the folder's last path segment: for
                                // .../suggested/neon/config.json it is neon.
                                String subName = f.getParent().toString().substring(f.getParent().toString().lastIndexOf("/") + 1, f.getParent().toString().length());
                                String jsonString = FileUtils.readFile(f.getAbsolutePath());
                                JSONObject jsonObject = new JSONObject(jsonString);
                                // Same layout as in reloadItem: settings sit in the first object
                                // of the list array, and every key is required.
                                jsonObject = jsonObject.getJSONArray("list").getJSONObject(0);

                                String effectName = jsonObject.getString("Effect_name");
                                String textHint1 = jsonObject.getString("edittext1");
                                String textHint2 = jsonObject.getString("edittext2");
                                String textHint3 = jsonObject.getString("edittext3");
                                String textHint4 = jsonObject.getString("edittext4");
                                String bgUrl = jsonObject.getString("bg_url");
                                String textColor1 = jsonObject.getString("color1");
                                String textColor2 = jsonObject.getString("color2");
                                String textColor3 = jsonObject.getString("color3");
                                String textColor4 = jsonObject.getString("color4");
                                String textSize1 = jsonObject.getString("size1");
                                String textSize2 = jsonObject.getString("size2");
                                String textSize3 = jsonObject.getString("size3");
                                String textSize4 = jsonObject.getString("size4");
                                String isPosChange = jsonObject.getString("is_pos_change");
                                String colorShape = jsonObject.getString("color_shape");
                                String thumbImg = jsonObject.getString("thumb_img");
                                String animWidth = jsonObject.getString("anim_width");
                                String animHeight = jsonObject.getString("anim_height");
                                String scale = jsonObject.getString("Scale");
                                String xPos = jsonObject.getString("X_position");
                                String yPos = jsonObject.getString("Y_position");
                                String font = jsonObject.getString("font_file");
                                String opacity = jsonObject.getString("Opacity");
                                String isNew = jsonObject.getString("isnew");
                                String isDownload = jsonObject.getString("isdownload");
                                String isAvailable = jsonObject.getString("isavailable");

                                ThemeItem item = new ThemeItem(subName,
                                        effectName,
                                        textHint1,
                                        textHint2,
                                        textHint3,
                                        textHint4,
                                        bgUrl,
                                        textColor1,
                                        textColor2,
                                        textColor3,
                                        textColor4,
                                        textSize1,
                                        textSize2,
                                        textSize3,
                                        textSize4,
                                        isPosChange,
                                        colorShape,
                                        thumbImg,
                                        animWidth,
                                        animHeight,
                                        scale,
                                        xPos,
                                        yPos,
                                        font,
                                        opacity,
                                        isNew,
                                        isDownload,
                                        isAvailable,
                                        false);
                                // Added on the background thread before the adapter exists, so no
                                // notify is needed here.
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

        @Override //AsyncTask
        protected final Void doInBackground(Void... params) {
            return loadLocalList();
        }

        @Override //AsyncTask
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Built only now, over the shared items list; reloadItem and the online fetch both use
            // this static field.
            adapter = new SuggestedThemeAdapter(getActivity(), items, category, prefs);

            layoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public final int getSpanSize(int position) {
                    // The current last position spans both columns. With 4 entries, 0 and 1 share
                    // a row, 2 sits alone in one column, and 3 takes the next row whole. The count
                    // is read live, so appended online entries move the wide slot to the new last
                    // one.
                    if (position == adapter.getItemCount() - 1) return 2;
                    else return 1;
                }
            });

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // Posted so the scroll runs after the current main-thread work, once the adapter is
            // attached.
            recyclerView.post(new Runnable() {
                public final void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }
}
