/*
 * Reports whether the device has an available, connected active network, through one shared
 * instance. getInstance stores the context it receives in a static field, but isOnline queries the
 * context passed to it instead. If the lookup throws, the exception is printed and logged, and the
 * result of the previous check is returned, which is false if there was none.
 */
package com.jallalio.animated.animatedtext;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class ConnectivityChecker {

    private static ConnectivityChecker instance = new ConnectivityChecker();
    static Context appContext;
    ConnectivityManager connectivityManager;
    boolean connected = false;
    public static String logTag = "SampleStudio";

    public static ConnectivityChecker getInstance(Context ctx)
    {
        appContext = ctx;
        return instance;
    }

    public boolean isOnline(Context mContext){
        try
        {
            connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null networkInfo (no active network) gives false, without calling the other
            // checks.
            connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
            return connected;
        } catch (Exception e){
            System.out.println("CheckConnectivity Exception: "+e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }


}
