package com.ToxicBakery.viewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for a view-pager-transforms page transformer (served only for the old support library,
 * not for androidx's ViewPager): pages shrink and fade a little as they slide away from the centre.
 */
public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(0.85f, 1 - Math.abs(position) * 0.15f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(Math.max(0.5f, 1 - Math.abs(position) * 0.5f));
    }
}
