/*
 * Shows GIF files as thumbnails and, when one is tapped, sends the full-size path to the editor's
 * setBackgroundImage, the same call that image backgrounds use. Rows come from lgif_list_item.
 * Each bind loads the file at that position with Glide and attaches a click listener that reads
 * the path from the list again when tapped.
 */
package com.jallalio.animated.animatedtext;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public final class GifAdapter extends RecyclerView.Adapter {
    /**
     * Lifecycle owner for the Glide thumbnail loads.
     */
    Activity activity;
    /**
     * File paths of the GIF thumbnails, held by reference from the caller.
     */
    ArrayList<String> gifPaths;

    public GifAdapter(Activity activity, ArrayList<String> gifPaths) {
        this.gifPaths = gifPaths;
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.gifPaths.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final GifViewHolder gifViewHolder = (GifViewHolder) viewHolder;
        Glide.with(this.activity).load(Uri.fromFile(new File(this.gifPaths.get(i)))).into(gifViewHolder.thumbnail);
        gifViewHolder.layout.setOnClickListener(new View.OnClickListener() { // from class: com.jallalio.animated.animatedtext.GifAdapter.1
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                String str = GifAdapter.this.gifPaths.get(i);
                // Every "_thumb" is removed, so "/g/a_thumb.gif" becomes "/g/a.gif", and a path
                // without the marker is sent unchanged. The result goes to setBackgroundImage
                // rather than to a GIF-specific call.
                LEditCustomActivity.instance.setBackgroundImage(str.replace("_thumb", ""));
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GifViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lgif_list_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled((GifViewHolder) viewHolder);
    }

    /**
     * Caches the row container and thumbnail so binding does not repeat findViewById.
     */
    public final class GifViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView thumbnail;

        public GifViewHolder(View view) {
            super(view);
            this.layout = (RelativeLayout) view.findViewById(R.id.rl_lay_gif);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_gif);
        }
    }
}
