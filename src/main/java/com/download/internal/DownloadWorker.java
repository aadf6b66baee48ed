/*
 * Downloads one task on a pool thread. It opens the connection, lets CacheKeys follow redirects,
 * rejects codes of 400 and up, and recreates the target file. It then copies the body in 8 KB
 * chunks, updating the task's counters and posting progress after each chunk. Completion or
 * Failure is posted at the end; a CANCELLED task gets neither.
 */
package com.download.internal;

import com.download.TaskState;
import com.download.executor.AppExecutors;
import com.download.http.HttpConnection;
import com.download.internal.io.RandomFileWriter;
import com.download.internal.io.SeekableWriter;
import com.download.task.DownloadTask;
import com.download.util.CacheKeys;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Runs one task on a download thread: GET with redirects followed, the body written to
 * filePath/fileName, progress and the outcome handed to the main executor.
 */
public final class DownloadWorker implements Runnable {
  private final DownloadTask task;

  public DownloadWorker(DownloadTask task) {
    this.task = task;
  }

  @Override public void run() {
    final Executor main = AppExecutors.get().pools.main();
    // One runnable is reused for every chunk and reads the task only when it runs, so the counts
    // it reports may already be past that chunk.
    final Runnable progress = new Runnable() {
      @Override public void run() {
        if (task.listener != null) {
          task.listener.onProgress(task);
        }
      }
    };
    HttpConnection http = null;
    SeekableWriter writer = null;
    try {
      task.startedAt = System.currentTimeMillis();
      http = AppRuntime.get().newConnection();
      http.prepare(task);
      // The returned connection may not be the one prepared, so http is reassigned and finally
      // closes whichever connection this returns.
      http = CacheKeys.followRedirects(http, task);
      int code = http.getResponseCode();
      if (code >= 400) {
        throw new IOException("HTTP " + code + " for " + task.url);
      }
      new File(task.filePath).mkdirs();
      File file = new File(CacheKeys.joinPath(task.filePath, task.fileName));
      // Any earlier file at this path is removed, so the write starts from byte zero.
      file.delete();
      writer = new RandomFileWriter(file);
      task.totalBytes = http.getContentLength();
      task.downloadedBytes = 0;
      InputStream in = http.getInputStream();
      byte[] buffer = new byte[8192];
      int count;
      while ((count = in.read(buffer)) != -1) {
        // Cancellation is checked once per chunk; returning here skips every callback, while
        // finally still closes the writer and the connection.
        if (task.state == TaskState.CANCELLED) {
          return;
        }
        writer.write(buffer, count);
        task.downloadedBytes += count;
        task.updatedAt = System.currentTimeMillis();
        main.execute(progress);
      }
      writer.flush();
      task.state = TaskState.FINISHED;
      main.execute(new DownloadTask.Completion(task));
    } catch (Exception e) {
      if (task.state != TaskState.CANCELLED) {
        task.state = TaskState.FAILED;
        main.execute(new DownloadTask.Failure(task));
      }
    } finally {
      try {
        if (writer != null) {
          writer.close();
        }
      } catch (IOException ignored) {
      }
      if (http != null) {
        http.close();
      }
    }
  }
}
