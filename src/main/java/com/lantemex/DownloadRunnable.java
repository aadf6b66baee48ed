/*
 * Runs an image download and posts the outcome to the handler: a non-null result from Downloader
 * leads to onSuccess, while a null result or any thrown Throwable leads to onFailure, both with
 * the request URL.
 */
package com.lantemex;

import android.os.Handler;

public final class DownloadRunnable implements Runnable {
  protected Handler handler;
  protected ImageRequest request;
  protected DownloadCallback callback;

  public DownloadRunnable(Handler handler, ImageRequest request, DownloadCallback callback) {
    this.handler = handler;
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void run() {
    try {
      if (Downloader.get(request.getContext()).download(request) != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            BitmapUtils.logDebug(request.getContext(), "Download success: " + request.getUrl());
            callback.onSuccess(request.getUrl());
          }
        });
        // Returning here keeps the failure post below from running as well.
        return;
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        BitmapUtils.logDebug(request.getContext(), "Download failed: " + request.getUrl());
        callback.onFailure(request.getUrl());
      }
    });
  }

  public interface DownloadCallback {
    void onSuccess(String url);
    void onFailure(String url);
  }
}
