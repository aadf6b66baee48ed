package com.download.task;

/**
 * Completion step: notify the callback, then release and unregister the task.
 */
public final class DownloadTask$2 implements Runnable {
  final DownloadTask task;
  public DownloadTask$2(DownloadTask task) {
    this.task = task;
  }

  @Override public void run() {
    if (task.callback != null) {
      task.callback.onComplete();
    }
    DownloadTask.destroy(task);
  }
}
