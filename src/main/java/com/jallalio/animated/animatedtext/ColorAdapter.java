/*
 * Displays the palette in AppConstants.colors as swatches and applies a tapped color as the editor
 * background. The adapter has no data of its own. The item count and each swatch come straight
 * from that static list, so changes to the list appear once the adapter is notified. Each bind
 * paints the row with its color and installs a click listener.
 */
package com.jallalio.animated.animatedtext;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ColorAdapter extends RecyclerView.Adapter {

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return AppConstants.colors.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final ColorViewHolder colorViewHolder = (ColorViewHolder) viewHolder;
        // Color.parseColor accepts strings such as "#FF0000" or "#80FF0000". A malformed entry
        // throws IllegalArgumentException during bind.
        colorViewHolder.layout.setBackgroundColor(Color.parseColor(AppConstants.colors.get(i)));
        colorViewHolder.layout.setOnClickListener(new View.OnClickListener() { // from class: com.jallalio.animated.animatedtext.ColorAdapter.1
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The string is parsed again at click time instead of reusing the bound value, so
                // the palette entry held at that position when tapped is the one applied.
                LEditCustomActivity.instance.setBackgroundColor(Color.parseColor(AppConstants.colors.get(i)));
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ColorViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lcolor_list_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled((ColorViewHolder) viewHolder);
    }

    /**
     * Holds the swatch container, which is both the painted area and the click target.
     */
    public final class ColorViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;

        public ColorViewHolder(View view) {
            super(view);
            this.layout = (RelativeLayout) view.findViewById(R.id.rl_lay_color);
        }
    }
}
