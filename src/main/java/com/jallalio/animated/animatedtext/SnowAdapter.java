/*
 * Lists snowfall images bundled in the app's assets and applies the tapped one through the editor.
 * Names are relative to AppConstants.snowFolder. Binding loads each image from its asset URI with
 * Glide, and the click passes the folder-relative path, not the URI, to applySnowfall.
 */
package com.jallalio.animated.animatedtext;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public final class SnowAdapter extends RecyclerView.Adapter {
    Activity activity;
    /**
     * File names inside the snow asset folder, held by reference from the caller.
     */
    ArrayList<String> assetNames;

    public SnowAdapter(Activity activity, ArrayList<String> assetNames) {
        this.assetNames = assetNames;
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.assetNames.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        SnowViewHolder snowViewHolder = (SnowViewHolder) viewHolder;
        // Joins the folder and the entry with "/", so folder F and name "a.png" give "F/a.png".
        String str = AppConstants.snowFolder + "/" + this.assetNames.get(i);
        Glide.with(this.activity).load(Uri.parse("file:///android_asset/".concat(String.valueOf(str)))).into(snowViewHolder.thumbnail);
        // The click target is the image itself, since this row holds no other view.
        snowViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() { // from class: com.jallalio.animated.animatedtext.SnowAdapter.1
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The folder-relative path is rebuilt at click time without the asset URI prefix,
                // so applySnowfall receives a plain asset path.
                LEditCustomActivity.instance.applySnowfall(AppConstants.snowFolder + "/" + SnowAdapter.this.assetNames.get(i));
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SnowViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lsnow_list_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled((SnowViewHolder) viewHolder);
    }

    /**
     * Holds only the thumbnail, which is also the click target.
     */
    public final class SnowViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public SnowViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_snow);
        }
    }
}
