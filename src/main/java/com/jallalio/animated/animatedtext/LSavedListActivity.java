/*
 * Lists the files in the folder stored under the "save_path" preference as a two-column grid.
 * onCreate builds the path list on an AsyncTask in the background, and onPostExecute creates the
 * adapter on the main thread and shows the "no videos" label only when the list is empty. A result
 * with request code 101 and RESULT_OK rebuilds the list on the main thread and swaps it into the
 * existing adapter. The static instance field holds the most recently created activity for use
 * elsewhere.
 */
package com.jallalio.animated.animatedtext;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class LSavedListActivity extends AppCompatActivity {

    public static LSavedListActivity instance;
    ImageView backButton;
    RecyclerView recyclerView;
    SharedPreferences prefs;
    ArrayList<String> videoPaths;
    LCustomTextViewMainTitle noVideosText;
    SavedVideosAdapter adapter;

    /**
     * videoPaths is replaced before listing, so a failure leaves an empty list rather than the old
     * one. listFiles returns null when the path is not a readable directory, and the loop then
     * throws. File order follows listFiles, which is not sorted.
     */
    public final void loadVideoPaths() {
        videoPaths = new ArrayList<String>();
        String savePath = prefs.getString("save_path", "");
        File[] listFiles = new File(savePath).listFiles();
        for (File file : listFiles) {
            videoPaths.add(file.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is RESULT_OK. i2 is then reused as a visibility value: 0 is View.VISIBLE and 8 is
        // View.GONE.
        if (i == 101 && i2 == -1) {
            loadVideoPaths();
            LCustomTextViewMainTitle lCustomTextViewMainTitle;
            if (videoPaths.size() == 0) {
                lCustomTextViewMainTitle = noVideosText;
                i2 = 0;
            } else {
                lCustomTextViewMainTitle = noVideosText;
                i2 = 8;
            }
            lCustomTextViewMainTitle.setVisibility(i2);
            SavedVideosAdapter savedVideosAdapter = adapter;
            ArrayList arrayList = videoPaths;
            // Needs the adapter built in onPostExecute, so it assumes the background load has
            // finished. The adapter's list is emptied and replaced by the new one, then
            // notifyDataSetChanged redraws the grid.
            savedVideosAdapter.videoPaths.clear();
            savedVideosAdapter.videoPaths = arrayList;
            savedVideosAdapter.notifyDataSetChanged();
        }
    }

    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.lactivity_saved_list);
        // Static reference that other code can use to reach this activity; each onCreate
        // overwrites it.
        this.instance = this;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.noVideosText = (LCustomTextViewMainTitle) findViewById(R.id.txt_no_vids);
        this.backButton = (ImageView) findViewById(R.id.ivback);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_vids);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        new LoadVideosTask().execute(new Void[0]);
    }

    public final class LoadVideosTask extends AsyncTask {

        /**
         * Runs on the background thread. A listing exception is only logged, and videoPaths is
         * left as the empty list it was reset to.
         */
        private Void loadInBackground() {
            try {
                LSavedListActivity.this.loadVideoPaths();
            } catch (Exception e) {
                Log.d("Exception :", e.getMessage());
            }
            return null;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            return loadInBackground();
        }

        /**
         * Runs on the main thread after the listing, so the adapter is created here from the
         * finished list.
         */
        @Override
        protected final void onPostExecute(Object obj) {
            super.onPostExecute((Void) obj);
            LCustomTextViewMainTitle lCustomTextViewMainTitle;
            int i;
            if (LSavedListActivity.this.videoPaths.size() == 0) {
                lCustomTextViewMainTitle = LSavedListActivity.this.noVideosText;
                i = 0;
            } else {
                lCustomTextViewMainTitle = LSavedListActivity.this.noVideosText;
                i = 8;
            }
            lCustomTextViewMainTitle.setVisibility(i);
            LSavedListActivity.this.adapter = new SavedVideosAdapter(LSavedListActivity.this, LSavedListActivity.this.videoPaths);
            LSavedListActivity.this.recyclerView.setAdapter(LSavedListActivity.this.adapter);
        }
    }
}
