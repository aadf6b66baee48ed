package com.download.task;

public final class DownloadTask$3 implements Runnable {
  final DownloadTask task;
  public DownloadTask$3(DownloadTask task) {
    this.task = task;
  }

  @Override public void run() {
  }
}
