package com.download.task;

public final class DownloadTask$4 implements Runnable {
  final DownloadTask task;
  public DownloadTask$4(DownloadTask task) {
    this.task = task;
  }

  @Override public void run() {
  }
}
