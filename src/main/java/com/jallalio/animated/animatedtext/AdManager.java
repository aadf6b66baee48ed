/*
 * Loads and shows ads from two SDKs, Google Mobile Ads and Facebook Audience Network. Each ad type
 * runs only when its boolean in the default SharedPreferences is true, and takes its ad unit id
 * from another preference that falls back to a string resource. Banner and native methods put
 * views into a RelativeLayout the caller passes in, and hide that layout when the flag is off or
 * the device is offline. The Google interstitial is split in two: loadFullAd loads the static
 * fullAd and builds the show Runnable, and startDelayedShow later posts that Runnable. Rewarded
 * ads hand off to RewardAdLoadListener, which reads the static rewardedAd and progressDialog and
 * writes the static rewardStatus.
 */
package com.jallalio.animated.animatedtext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public final class AdManager {

    /**
     * Shared outcome of the last rewarded request, set in three places. It is "none" when rewards
     * are off or a new AdManager is built. RewardAdLoadListener sets it to "false" after a failed
     * load and to "true" just before a loaded ad is shown.
     */
    public static String rewardStatus = "none";

    /**
     * Package-visible so RewardAdLoadListener can dismiss it. showRewardedAd and
     * loadInterstitialAd each replace it with a new dialog, so only the most recent dialog can be
     * dismissed through this field.
     */
    ProgressDialog progressDialog;
    /**
     * Static, so the interstitial loaded through one AdManager is the same one that the show
     * Runnable of any instance checks.
     */
    static com.google.android.gms.ads.InterstitialAd fullAd;
    /**
     * Static so that RewardAdLoadListener, which gets no ad reference, can reach the ad that has
     * just loaded. Each enabled showRewardedAd call replaces it.
     */
    public static RewardedAd rewardedAd;
    private Handler handler;
    /**
     * Built by loadFullAd. startDelayedShow posts whatever this holds, so loadFullAd has to run
     * first for anything to be shown.
     */
    private Runnable showRunnable;

    /**
     * Resets the shared static status, so building any new manager erases the outcome of an
     * earlier rewarded request.
     */
    public AdManager() {
        rewardStatus = "none";
    }

    /*
     Initial Banner Ad Method
    */
    public static void loadBannerAd (Context context, RelativeLayout view, boolean top, AdSize size){
        // Does nothing unless "isABannerShow" is true. When it is true, the method clears the
        // container, builds a Google banner with the "ABanner" unit id (or R.string.Abanner), adds
        // the banner, starts loading it and then positions it. Any Exception thrown along the way
        // is caught and dropped, so a banner problem does not reach the caller.
        try {
            // Banner Ad Loading
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (prefs.getBoolean("isABannerShow", false)) {
                // Clearing the container first keeps repeated calls from stacking several banners
                // in the same container.
                view.removeAllViews();
                AdView adView = new AdView(context.getApplicationContext());
                adView.setAdUnitId(prefs.getString("ABanner", context.getResources().getString(R.string.Abanner)));
                adView.setAdSize(size);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                view.addView(adView);
                adView.loadAd(adRequest);
                // The layout params are applied after loadAd has started. The banner is centered
                // horizontally and pinned to the parent's top edge when top is true, otherwise to
                // the bottom edge.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (top) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adView.setLayoutParams(params);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts the show Runnable to the main looper with a 1 ms delay, using a fresh Handler on each
     * call. The interstitial appears only if it has finished loading by the time the Runnable
     * runs, because nothing retries later.
     */
    public void startDelayedShow() {
        try {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(showRunnable, 1);
        } catch (Exception e) {

        }
    }

    /*
    This Method is loading the AdMob Interstitial Ad And preparing the Runnable that shows it
    */

    public void loadFullAd(final Activity activity, Context context){
        // The show Runnable is built before the preference check, so after this call
        // startDelayedShow has a Runnable to post even when interstitials are turned off.
        try {
            // Calls fullAd.show() only when fullAd.isLoaded() returns true. A null fullAd or any
            // other exception is swallowed and nothing is shown.
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    // The inner step goes through the activity's UI thread, so show is always
                    // called there, whichever Handler posts the outer Runnable.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (fullAd.isLoaded()) {
                                    fullAd.show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            };
        } catch (Exception e) {

        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // A new load happens only when "isAFullShow" is true. Otherwise fullAd keeps what an
            // earlier call loaded, or stays null, and the show Runnable's exception handler
            // absorbs the null case.
            if (prefs.getBoolean("isAFullShow", false)) {
                // Replaces the static fullAd, so the next show checks this new request even if an
                // earlier ad had already loaded.
                fullAd = new com.google.android.gms.ads.InterstitialAd(context);
                fullAd.setAdUnitId(prefs.getString("AFull", context.getResources().getString(R.string.Afull)));
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                fullAd.loadAd(adRequest);
            }

        } catch (Exception e) {
        }
    }


    /*
     Rewarded Ad Loading: RewardAdLoadListener shows it once loaded
    */
    public void showRewardedAd(Activity activity, RewardedAdCallback rewardListener) {
        Context applicationContext = activity.getApplicationContext();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // An ad loads only when "isARewardShow" is true; otherwise rewardStatus becomes "none".
        if (defaultSharedPreferences.getBoolean("isARewardShow", false)) {
            // Shown before the load starts and dismissed by RewardAdLoadListener on either
            // outcome. Because it is cancelable, the user can close it while the load carries on,
            // and the ad still appears once it loads.
            progressDialog = new ProgressDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Loading Reward Ads");
            progressDialog.setCancelable(true);
            progressDialog.show();
            // The ad unit id comes from the "AReward" preference, falling back to the
            // R.string.AReward resource.
            rewardedAd = new RewardedAd(applicationContext,
                    defaultSharedPreferences.getString("AReward",
                            applicationContext.getResources().getString(R.string.AReward)));
            // Nothing is shown here. The listener shows the ad after it loads and passes
            // rewardListener to show, so the caller learns of rewards through that callback.
            rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardAdLoadListener(this, activity, rewardListener));
        } else {
            rewardStatus = "none";
        }
    }


    UnifiedNativeAdView nativeAdView;
    /**
     * Reassigned on each loadNativeAd call. The load callback adds its view to whichever container
     * was set last, not necessarily the container passed with that request.
     */
    RelativeLayout adContainer;
    /**
     * The most recently loaded Google native ad. It is destroyed when the next one arrives, so
     * only one ad is held at a time.
     */
    UnifiedNativeAd nativeAd;
    /**
     * A failed native load sets it false; each new request sets it back to true.
     */
    public boolean nativeAdEnabled = true;

    /*
    Native Ad Of Google Loading
    */
    public void  loadNativeAd(final Activity activity, RelativeLayout container) {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // Because this is false, the full layout is always inflated and populateNativeAdView
        // always wires the media view.
        final boolean isBanner = false;
        adContainer = container;

        ConnectivityChecker connectivityChecker = ConnectivityChecker.getInstance(activity.getApplicationContext());
        // When the device is offline, or when "isANativeShow" is false, no request is made and the
        // container is hidden.
        if(connectivityChecker.isOnline(activity.getApplicationContext())) {

            // The unit id comes from the "ANative" preference and falls back to R.string.Anative.
            AdLoader.Builder builder = new AdLoader.Builder(activity, prefs.getString("ANative", activity.getResources().getString(R.string.Anative)));

            //========= Check Banner Native Ad Code ===========================================================================================

            if (prefs.getBoolean("isANativeShow", false)){

                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Destroys the previous ad before the reference is replaced.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;
                        if (!isBanner) {
                            nativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                    .inflate(R.layout.lnative_full_ads, null);
                        } else {
                            nativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                    .inflate(R.layout.lnative_banner_ads, null);
                        }
                        populateNativeAdView(unifiedNativeAd, nativeAdView, isBanner);
                        // Old views are cleared in both branches, so when loading is disabled the
                        // container ends up empty as well as hidden.
                        adContainer.removeAllViews();
                        if (nativeAdEnabled){
                            adContainer.addView(nativeAdView);
                            // A container hidden by an earlier call shows the ad it now holds.
                            adContainer.setVisibility(View.VISIBLE);
                        }else {
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                });

                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure only clears the flag. The container keeps its current views
                        // and visibility, and a success callback arriving after this hides the
                        // container instead of showing the ad.
                        nativeAdEnabled = false;
                    }
                };

                AdLoader adLoader = builder.withAdListener(adListener).build();
                AdRequest adRequest = new AdRequest.Builder().build();
                nativeAdEnabled = true;
                adLoader.loadAd(adRequest);

            }else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Finds each asset view of the inflated layout by id and assigns it to its role on adView. It
     * then fills the views whose asset is present and hides those whose asset is null, and finally
     * links the ad to the view with setNativeAd.
     */
    private static void populateNativeAdView(UnifiedNativeAd nativeAd,
                                             UnifiedNativeAdView adView, boolean isBanner) {

        if(!isBanner) {
            MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
        }

        // Every one of these ids must exist in the inflated layout. A missing id leaves a null
        // view, and the casts or setVisibility calls below then throw.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Body, call to action, icon and advertiser all follow the same rule: the view is hidden
        // when the asset is null, and otherwise it is filled and made visible.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.GONE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.GONE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
        }
        adView.getStarRatingView().setVisibility(View.GONE);

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is linked to the view only after every asset view has been assigned and filled.
        adView.setNativeAd(nativeAd);

        nativeAd.getVideoController();
    }



    /*
     Interstitial Ad Loading
    */

    public void loadInterstitialAd (final Context ctx){
        // Facebook interstitial, which runs only when "isFFullShow" is true and uses the "FFull"
        // unit id or R.string.Ffull. When the ad loads, the method shows the progress dialog,
        // waits 4000 ms, dismisses the dialog and then shows the ad. A load error only dismisses
        // the dialog.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (prefs.getBoolean("isFFullShow", false)) {
            try {
                // The ad is a final local so the delayed Runnable inside the listener can reach
                // it; no field keeps a reference to it.
                final InterstitialAd interstitialAd;
                // The dialog is created here but first shown in onAdLoaded, so nothing appears on
                // screen while the request is pending.
                progressDialog = new ProgressDialog(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                progressDialog.setMessage("Showing Ads");
                progressDialog.setCancelable(true);
                interstitialAd = new InterstitialAd(ctx, prefs.getString("FFull", ctx.getResources().getString(R.string.Ffull)));

                // Create listeners for the Interstitial Ad
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                            // new Handler() binds to the looper of the thread that delivers
                            // onAdLoaded. If scheduling throws, the catch below shows the ad at
                            // once without the 4000 ms wait.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e) {

                                    }
                                    interstitialAd.show();
                                }
                            }, 4000);

                        } catch (Exception e) {
                            // Fallback path: the dialog may stay up here, because only the delayed
                            // Runnable dismisses it.
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }
                };
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
            } catch (Exception e) {

            }
        }

    }

    /*
     Facebook Native Ad Loading
    */

    public void loadFacebookNativeAd (final Context ctx, final Activity activity, final RelativeLayout nativeAdContainer) {
        // Uses the same gating as loadNativeAd. When the device is offline or "isFNativeShow" is
        // false, the container is hidden. Otherwise a Facebook native ad with the "FNative" unit
        // id (or R.string.Fnative) is loaded and, in onAdLoaded, rendered into the container,
        // which is then made visible.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        ConnectivityChecker connectivityChecker = ConnectivityChecker.getInstance(activity.getApplicationContext());
        if(connectivityChecker.isOnline(activity.getApplicationContext())) {
            if (prefs.getBoolean("isFNativeShow", false)) {

                final NativeAd nativeAd = new NativeAd(ctx, prefs.getString("FNative", ctx.getResources().getString(R.string.Fnative)));

                // Create native UI using the ad metadata.

                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }

                    // A failure empties the container but leaves its visibility as it was.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load
                        nativeAdContainer.removeAllViews();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Native ad is loaded and ready to be displayed
                        nativeAdContainer.removeAllViews();
                        View adView = NativeAdView.render(activity, nativeAd);
                        // The rendered view fills the container in both directions, replacing
                        // whatever it held before.
                        nativeAdContainer.addView(adView, new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT));
                        nativeAdContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Native ad clicked
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                    }
                };

                nativeAd.loadAd(
                        nativeAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            } else {
                nativeAdContainer.setVisibility(View.GONE);
            }

        }else {
            nativeAdContainer.setVisibility(View.GONE);
        }

    }

    /*
     Facebook Native Banner Ad Loading
    */

    public void loadFacebookNativeBannerAd (final Context ctx, final Activity activity, final RelativeLayout nativeAdContainer, final NativeBannerAdView.Type adType) {
        // Native banner counterpart of loadFacebookNativeAd. It is gated by "isFBNativeBannerShow"
        // and uses the "FBNativeBanner" unit id (or R.string.Fnativebanner). adType picks the
        // rendered banner format, and the colors are fixed in onAdLoaded.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        ConnectivityChecker connectivityChecker = ConnectivityChecker.getInstance(activity.getApplicationContext());
        if(connectivityChecker.isOnline(activity.getApplicationContext())) {
            if (prefs.getBoolean("isFBNativeBannerShow", false)) {
                final NativeBannerAd nativeBannerAd = new NativeBannerAd(ctx, prefs.getString("FBNativeBanner", ctx.getResources().getString(R.string.Fnativebanner)));

                // Create native UI using the ad metadata.

                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }

                    // As in the native path, a failure empties the container without hiding it.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load
                        nativeAdContainer.removeAllViews();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Native ad is loaded and ready to be displayed
                        nativeAdContainer.removeAllViews();
                        // Render Native Banner Ad
                        final NativeAdViewAttributes attributes = new NativeAdViewAttributes(ctx)
                                .setBackgroundColor(Color.WHITE)
                                .setTitleTextColor(Color.BLACK)
                                .setDescriptionTextColor(Color.BLACK)
                                .setButtonColor(Color.BLUE)
                                .setButtonTextColor(Color.WHITE);
                        View adView = NativeBannerAdView.render(activity, nativeBannerAd, adType, attributes);
                        // Unlike the native path, the view is added without explicit layout
                        // params, so the container's defaults decide its size.
                        nativeAdContainer.addView(adView);
                        nativeAdContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Native ad clicked
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                    }
                };

                nativeBannerAd.loadAd(
                        nativeBannerAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            } else {
                nativeAdContainer.setVisibility(View.GONE);
            }


        }else {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }
}
