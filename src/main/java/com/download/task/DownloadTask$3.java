package com.download.task;

/**
 * Failure step: notify the callback, then release and unregister the task.
 */
public final class DownloadTask$3 implements Runnable {
  final DownloadTask task;
  public DownloadTask$3(DownloadTask task) {
    this.task = task;
  }

  @Override public void run() {
    if (task.callback != null) {
      task.callback.onError();
    }
    DownloadTask.destroy(task);
  }
}
