/*
 * Shows a list of image files as thumbnails and, when one is tapped, hands the matching full image
 * to the editing screen. RecyclerView builds each row from lbg_list_item through
 * onCreateViewHolder, which looks up the clickable container and the image view once.
 * onBindViewHolder then loads the file at that position with Glide and attaches a click listener.
 * The path list is held by reference, so the caller's list sets the item count and order.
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

public final class BackgroundAdapter extends RecyclerView.Adapter {
    /**
     * Serves only as the Glide lifecycle owner for thumbnail loads.
     */
    Activity activity;
    /**
     * File paths of the thumbnails, read both when a row is bound and again when it is clicked.
     */
    ArrayList<String> imagePaths;

    public BackgroundAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.imagePaths.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) viewHolder;
        Glide.with(this.activity).load(Uri.fromFile(new File(this.imagePaths.get(i)))).into(backgroundViewHolder.thumbnail);
        backgroundViewHolder.layout.setOnClickListener(new View.OnClickListener() { // from class: com.jallalio.animated.animatedtext.BackgroundAdapter.1
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                String str = BackgroundAdapter.this.imagePaths.get(i);
                // Removing "_thumb" maps a thumbnail path to its full-size one, so
                // "/x/bg1_thumb.jpg" becomes "/x/bg1.jpg". replace drops every occurrence, and a
                // path without the marker passes unchanged. The editor is reached through its
                // static instance, which must be set by the time a row is tapped.
                LEditCustomActivity.instance.setBackgroundImage(str.replace("_thumb", ""));
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lbg_list_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled((BackgroundViewHolder) viewHolder);
    }

    /**
     * Caches the container and thumbnail views of a row so that binding does not repeat
     * findViewById.
     */
    public final class BackgroundViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView thumbnail;

        public BackgroundViewHolder(View view) {
            super(view);
            this.layout = (RelativeLayout) view.findViewById(R.id.rl_lay_bg);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_bg);
        }
    }
}
