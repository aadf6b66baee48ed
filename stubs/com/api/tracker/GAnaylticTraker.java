package com.api.tracker;

import android.content.Context;

/**
 * Stand-in for the tracker helper that names the app's folder on the content server: that folder is
 * the context's package name. It decodes nothing.
 */
public class GAnaylticTraker {

    public String gmacAnaylticTracker(Context context, String hash) {
        return context.getPackageName();
    }
}
