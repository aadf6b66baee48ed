package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import standin.AdServer;

/** Stand-in for Audience Network's NativeAdView: renders a loaded native ad. */
public final class NativeAdView {
    private NativeAdView() {
    }

    public static View render(Context context, NativeAd ad) {
        // The ad is not read: where the SDK renders its content, this gives the placeholder.
        return render(context, new NativeAdViewAttributes(context));
    }

    static TextView render(Context context, NativeAdViewAttributes attributes) {
        TextView view = AdServer.placeholder(context);
        view.setBackgroundColor(attributes.backgroundColor);
        view.setTextColor(attributes.titleTextColor);
        return view;
    }
}
