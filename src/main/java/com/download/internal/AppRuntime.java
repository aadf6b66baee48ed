/*
 * Eager singleton that supplies 20,000 for both timeout defaults and a fresh HttpConnection on
 * every call, so no connection is shared between downloads.
 */
package com.download.internal;

import com.download.http.HttpConnection;

/**
 * Defaults of the downloader, and where its connections come from.
 */
public final class AppRuntime {
  private static final AppRuntime instance = new AppRuntime();

  public static AppRuntime get() {
    return instance;
  }

  public int defaultConnectTimeout() {
    return 20_000;
  }

  public int defaultReadTimeout() {
    return 20_000;
  }

  public HttpConnection newConnection() {
    return new HttpConnection();
  }
}
