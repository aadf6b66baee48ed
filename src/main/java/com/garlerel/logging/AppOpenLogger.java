package com.garlerel.logging;

import android.util.Log;

import b.c.b.e_2;

public final class AppOpenLogger {
    /**
     * All messages are logged under the "AppOpenManager" tag, and the Log call's result is
     * returned.
     */
    public static final int logDebug(String message) {
        e_2.d(message, "message");
        return Log.d("AppOpenManager", message);
    }

    public static final int logError(String message) {
        e_2.d(message, "message");
        return Log.e("AppOpenManager", message);
    }
}
