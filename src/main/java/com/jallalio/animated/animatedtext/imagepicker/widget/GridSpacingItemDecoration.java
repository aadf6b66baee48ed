/*
 * Adds even gaps between the cells of a RecyclerView grid. For each child, it takes the column
 * from the adapter position and fills the item's offset rectangle.
 */
package com.jallalio.animated.animatedtext.imagepicker.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private boolean includeEdge;
    private int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = false;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % this.spanCount;
        if (this.includeEdge) {
            outRect.left = this.spacing - column * this.spacing / this.spanCount;
            outRect.right = (column + 1) * this.spacing / this.spanCount;
            if (position < this.spanCount) {
                outRect.top = this.spacing;
            }

            outRect.bottom = this.spacing;
        } else {
            // Column c gets left c*s/n and right s-(c+1)*s/n. With n 3 and s 30, that gives 0/20,
            // 10/10 and 20/0, so each inner gap totals 30 and the outer edges get none.
            outRect.left = column * this.spacing / this.spanCount;
            outRect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
            // Only rows after the first get a top gap, so the first row stays flush.
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }

    }
}
