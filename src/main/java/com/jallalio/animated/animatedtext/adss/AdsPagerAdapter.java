/*
 * Supplies the pages of the ad carousel: each page inflates the lad_item layout and loads a PNG
 * named after one entry of the given list into its ImageView. The image URL uses the static
 * baseUrl that LCustomAdsActivity.fetchAds sets, so that fetch has to run before pages are built.
 * Glide caches the image on disk and shows the loading_wait drawable while it loads and when it
 * fails.
 */
package com.jallalio.animated.animatedtext.adss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jallalio.animated.animatedtext.ConnectivityChecker;
import com.jallalio.animated.animatedtext.R;

import java.util.ArrayList;

public final class AdsPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> items;
    LayoutInflater inflater;

    /**
     * The list is held by reference, so later changes to it only reach the pager after
     * notifyDataSetChanged.
     */
    public AdsPagerAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated view itself, so this cast and the one in destroyItem
        // rely on lad_item having a LinearLayout as its root.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = inflater.inflate(R.layout.lad_item, container,
                false);
        try {
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

            String filePath="http://"+LCustomAdsActivity.baseUrl+ConnectivityChecker.logTag +"/"+ items.get(position)+".png";

            Glide.with(context)
                    .load(filePath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading_wait)
                    .error(R.drawable.loading_wait)
                    .into(imageView);

            container.addView(itemView);
        } catch (Exception ex) {
        }



        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
