package com.jallalio.animated.animatedtext.support;

import android.app.Application;
import android.os.RemoteException;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.q;
import com.google.android.gms.internal.ads.d_2;
import com.google.android.gms.internal.ads.ejc;
import com.google.android.gms.internal.ads.zm;
import com.onesignal.bp;
import com.jallalio.animated.animatedtext.open.AppOpenManager;

import java.util.Arrays;
import java.util.List;

public class MyApplications extends Application {
    /**
     * Set once per process in onCreate and null until it runs.
     */
    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        List<String> testDeviceIds = Arrays.asList(new String[0]);
        q.a_2 configBuilder = new q.a_2();
        configBuilder.a.clear();
        if (testDeviceIds != null) {
            configBuilder.a.addAll(testDeviceIds);
        }

        q config = configBuilder.a();
        ejc adsSettings = ejc.a();
        com.google.android.gms.common.internal.q.b(true, "Null passed to setRequestConfiguration.");
        // The swap happens under adsSettings.a. The new config goes to adsSettings.b only when b
        // is set and field a or b differs by reference from the old config.
        synchronized(adsSettings.a) {
            q err = adsSettings.c;
            adsSettings.c = config;
            if (adsSettings.b != null && (err.a != config.a || err.b != config.b)) {
                try {
                    adsSettings.b.a(new d_2(config));
                } catch (RemoteException e) {
                    zm.c("Unable to set request configuration parcel.", e);
                }
            }
        }

        AudienceNetworkAds.initialize(this);



        appOpenManager = new AppOpenManager(this, com.f.a.a.a.a.a.a.a.a.a.b.b_2.c, "ca-app-pub-0000000000000000/0000000000", new e_2.a_2().a());


        bp.b_2 builder = bp.b(this);
        builder.i = false;
        builder.j = bp.m.c;
        builder.g = true;
        bp.a(builder);



    }
}
