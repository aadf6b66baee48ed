/*
 * Shows saved videos in square tiles half the screen wide and opens a preview screen for the
 * tapped one. Rows come from lsaved_videos_list_item. The holder sizes its container once from the
 * screen width, binding loads a thumbnail from the video file with Glide, and a click starts
 * LVideoPreviewActivity for a result with request code 101.
 */
package com.jallalio.animated.animatedtext;

import android.app.Activity;
import android.content.Intent;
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

public final class SavedVideosAdapter extends RecyclerView.Adapter {
    /**
     * Starts the preview screen and owns the Glide loads. Its onActivityResult is where request
     * 101 comes back.
     */
    Activity activity;
    /**
     * File paths of the saved videos, held by reference from the caller.
     */
    ArrayList<String> videoPaths;

    public SavedVideosAdapter(Activity activity, ArrayList<String> videoPaths) {
        this.videoPaths = videoPaths;
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.videoPaths.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
        // Glide is given the video file itself, and the thumbnail it shows is decoded from that
        // file rather than from a separate image.
        Glide.with(this.activity).load(Uri.fromFile(new File(this.videoPaths.get(i)))).into(videoViewHolder.thumbnail);
        videoViewHolder.layout.setOnClickListener(new View.OnClickListener() { // from class: com.jallalio.animated.animatedtext.SavedVideosAdapter.1
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Intent intent = new Intent(SavedVideosAdapter.this.activity, LVideoPreviewActivity.class);
                // The preview receives the path under the "filePath" extra key, and the receiving
                // screen must read that same key.
                intent.putExtra("filePath", SavedVideosAdapter.this.videoPaths.get(i));
                // Request code 101 lets the activity's onActivityResult tell this preview's result
                // apart from others.
                SavedVideosAdapter.this.activity.startActivityForResult(intent, 101);
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lsaved_videos_list_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled((VideoViewHolder) viewHolder);
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView thumbnail;

        public VideoViewHolder(View view) {
            super(view);
            this.layout = (RelativeLayout) view.findViewById(R.id.rl_lay_vids);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_vids);
            // Width and height are both half the screen width, with integer division, so a
            // 1080-pixel-wide screen gives 540x540 tiles and 1081 also gives 540. These params
            // replace the container's layout params from the XML.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppConstants.getScreenWidth(SavedVideosAdapter.this.activity) / 2, AppConstants.getScreenWidth(SavedVideosAdapter.this.activity) / 2);
            this.layout.setLayoutParams(layoutParams);
        }
    }
}
