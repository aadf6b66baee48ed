package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for Audience Network's NativeBannerAdView: renders a loaded native banner ad. */
public final class NativeBannerAdView {
    private NativeBannerAdView() {
    }

    /**
     * The ad is not read: the placeholder is sized to the type's height, where the SDK renders the
     * ad's content.
     */
    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        View view = NativeAdView.render(context, attributes);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(type.height * context.getResources().getDisplayMetrics().density)));
        return view;
    }

    /** The banner height in dp. */
    public enum Type {
        HEIGHT_50(50),
        HEIGHT_100(100);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }
}
