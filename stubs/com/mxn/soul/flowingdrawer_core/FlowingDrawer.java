package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Stand-in for FlowingDrawer (not served here): a plain DrawerLayout whose menu is the child laid out
 * with layout_gravity="start"; it opens and closes with no flowing animation.
 */
public class FlowingDrawer extends DrawerLayout {

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void openMenu() {
        openDrawer(GravityCompat.START);
    }

    public void closeMenu() {
        closeDrawer(GravityCompat.START);
    }

    public boolean isMenuVisible() {
        return isDrawerOpen(GravityCompat.START);
    }

    /** 0: no swipe opens the menu; any other mode: a swipe from the edge does. */
    public void setTouchMode(int mode) {
        // The library's fullscreen mode takes a swipe anywhere, but here every nonzero mode needs
        // the edge.
        setDrawerLockMode(mode == 0 ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
    }
}
