/*
 * Single progress callback, invoked once for each chunk the worker writes to disk.
 */
package com.download;

import com.download.task.DownloadTask;

/**
 * Told on the main thread of each chunk written: the task carries the bytes written so far and the
 * total, which is -1 when the server sent no length.
 */
public interface TaskListener {
  void onProgress(DownloadTask task);
}
