/*
 * Sets up the ad and push notification SDKs when the process creates the application. The app-open
 * ad manager is kept in a static field so the rest of the app can reach it.
 */
package com.jallalio.animated.animatedtext.support;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.garlerel.interval.IntervalUnit;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.onesignal.OneSignal;
import com.jallalio.animated.animatedtext.open.AppOpenManager;

import java.util.Arrays;
import java.util.List;

public class MyApplications extends Application {
    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // An empty test device list is applied before any ad is requested, so no device is marked
        // as a test device.
        List<String> testDeviceIds = Arrays.asList(new String[0]);
        RequestConfiguration config = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(config);

        AudienceNetworkAds.initialize(this);



        appOpenManager = new AppOpenManager(this, IntervalUnit.NONE, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());


        // Foreground notifications are shown as system notifications, and the user is unsubscribed
        // when notifications are disabled.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();



    }
}
