/*
 * Fills a RecyclerView with online GIF previews, one Setting per cell, loading each preview with
 * Glide from the item's key. Tapping either the download icon or the whole cell of an enabled item
 * asks the static LOnline_Gifs_Activity.instance to download it, passing the item's value, key and
 * position. A disabled item shows a toast instead. The download icon is visible only for enabled
 * items.
 */
package com.jallalio.animated.animatedtext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallalio.animated.animatedtext.model.Setting;

import java.util.ArrayList;

public final class GifsAdapter extends RecyclerView.Adapter<GifsAdapter.GifViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list reference itself. Changes
     * the caller makes to that list appear here once the adapter is notified.
     */
    ArrayList<Setting> items = new ArrayList<>();
    Activity activity;

    public GifsAdapter(Activity activity2, ArrayList<Setting> arrayList) {
        this.activity = activity2;
        this.items = arrayList;
    }

    public GifViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GifViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.litem_gifs, viewGroup, false));
    }

    /**
     * Silences lint for the int visibility.
     */
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(GifViewHolder gifViewHolder, final int i) {
        // enabled marks GIFs still available to download, as the toast for the false case shows.
        // It decides both the icon's visibility and what a tap does.
        int i2 = this.items.get(i).enabled ? View.VISIBLE : View.GONE;
        gifViewHolder.downloadIcon.setVisibility(i2);
        Glide.with(this.activity).load(this.items.get(i).key).into(gifViewHolder.preview);
        gifViewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The position i is captured at bind time, so this listener keeps using that index
                // until the holder is bound again, even if the list has shifted.
                if (GifsAdapter.this.items.get(i).enabled) {
                    LOnline_Gifs_Activity.instance.downloadGif(GifsAdapter.this.items.get(i).value, GifsAdapter.this.items.get(i).key, i);
                } else {
                    Toast.makeText(GifsAdapter.this.activity, "This Data Already Downloaded!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The whole cell behaves exactly like the icon, so a tap anywhere on an enabled item
        // starts the same download.
        gifViewHolder.container.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (GifsAdapter.this.items.get(i).enabled) {
                    LOnline_Gifs_Activity.instance.downloadGif(GifsAdapter.this.items.get(i).value, GifsAdapter.this.items.get(i).key, i);
                } else {
                    Toast.makeText(GifsAdapter.this.activity, "This Data Already Downloaded!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Ids are plain positions, so an item's id changes whenever items are inserted or removed
     * ahead of it.
     */
    public long getItemId(int i) {
        return (long) i;
    }


    final class GifViewHolder extends RecyclerView.ViewHolder {
        ImageView downloadIcon;
        RelativeLayout container;
        ImageView preview;

        GifViewHolder(View view) {
            super(view);
            this.preview = view.findViewById(R.id.gif_preview);
            this.downloadIcon = view.findViewById(R.id.iv_download);
            this.container = view.findViewById(R.id.liner);
            new RelativeLayout.LayoutParams(AppConstants.getScreenWidth(GifsAdapter.this.activity) / 3, AppConstants.getScreenWidth(GifsAdapter.this.activity) / 3);
        }
    }
}
