/*
 * Static helpers that log a non-null message at debug or error level under one fixed tag and
 * return Log's result.
 */
package com.garlerel.logging;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class AppOpenLogger {
    public static final int logDebug(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        return Log.d("AppOpenManager", message);
    }

    public static final int logError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        return Log.e("AppOpenManager", message);
    }
}
