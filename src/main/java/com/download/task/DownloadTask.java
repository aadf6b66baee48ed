/*
 * Holds one download's settings, worker handles, progress and state, built from a TaskBuilder.
 * start derives the id from url, path and name, registers the task, marks it RUNNING, numbers it
 * and submits a DownloadWorker to the download pool. Completion, Failure and the cancel path
 * notify the callback and then destroy the task, which clears its listeners and removes its
 * registry entry.
 */
package com.download.task;

import com.download.CancelReason;
import com.download.TaskCallback;
import com.download.TaskConfig;
import com.download.TaskListener;
import com.download.TaskRequest;
import com.download.TaskResponse;
import com.download.TaskState;
import com.download.executor.AppExecutors;
import com.download.internal.AppRuntime;
import com.download.internal.DownloadWorker;
import com.download.internal.TaskRegistry;
import com.download.util.CacheKeys;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public final class DownloadTask {
  /** Tracker info */
  public String url;
  public String filePath;
  public String fileName;
  public HashMap<String, List<String>> headers;
  public String referer;
  public int type;
  private Object tag;
  public int connectTimeout;
  public int readTimeout;

  /** Worker info */
  public int id;
  public Future future;
  TaskCallback callback;
  public TaskListener listener;
  public TaskResponse response;
  public TaskRequest request;
  public TaskConfig config;
  /** Bytes written so far, and the length the server sent (-1 when it sent none). */
  public long downloadedBytes;
  public long totalBytes;

  /** Managing info */
  public int state;
  public int sequence;
  public long startedAt;
  public long updatedAt;

  DownloadTask(TaskBuilder builder) {
    this.url = builder.url;
    this.filePath = builder.filePath;
    this.fileName = builder.fileName;
    this.headers = builder.headers;
    this.type = builder.type;
    this.tag = builder.tag;
    this.connectTimeout = builder.connectTimeout;
    // A timeout of 0 from the builder counts as unset and takes the runtime default; any other
    // value, even a negative one, is kept.
    this.connectTimeout = this.connectTimeout != 0 ?
        connectTimeout : AppRuntime.get().defaultConnectTimeout();
    this.readTimeout = builder.readTimeout;
    this.readTimeout = this.readTimeout != 0 ?
        readTimeout : AppRuntime.get().defaultReadTimeout();
    this.referer = builder.referer;
  }

  // Releases all listeners and unregisters the task.
  static void destroy(DownloadTask task) {
    task.listener = null;
    task.callback = null;
    task.response = null;
    task.request = null;
    task.config = null;
    // Integer.valueOf makes this a removal by key; tasks with equal url, path and name share one
    // id, so this drops whichever task holds that id.
    TaskRegistry.get().tasks.remove(Integer.valueOf(task.id));
  }

  public int start(TaskCallback callback) {
    this.callback = callback;
    // Equal url, path and name give the same id, so a second such task replaces the first in the
    // registry.
    this.id = CacheKeys.cacheKey(url, filePath, fileName);

    TaskRegistry registry = TaskRegistry.get();
    registry.tasks.put(id, this);

    this.state = TaskState.RUNNING;
    // The shared counter rises on each start, giving tasks their start order.
    this.sequence = registry.sequence.incrementAndGet();
    this.future = AppExecutors.get().pools.downloads().submit(new DownloadWorker(this));

    return id;
  }

  public void cancel(CancelReason reason) {
    // Only a finished task is left alone; an already cancelled one is cancelled again and gets
    // another onCancel.
    if (this.state == TaskState.FINISHED) return;
    this.state = TaskState.CANCELLED;
    // callback cancel
    AppExecutors.get().pools.main().execute(new Runnable() {
      @Override public void run() {
        if (callback != null) {
          callback.onCancel();
        }
        destroy(DownloadTask.this);
      }
    });
  }

  /**
   * Success step: calls onComplete if a callback is set, then destroys the task.
   */
  public static final class Completion implements Runnable {
    final DownloadTask task;
    public Completion(DownloadTask task) {
      this.task = task;
    }

    @Override public void run() {
      if (task.callback != null) {
        task.callback.onComplete();
      }
      DownloadTask.destroy(task);
    }
  }

  /**
   * Failure step: notify the callback, then release and unregister the task.
   */
  public static final class Failure implements Runnable {
    final DownloadTask task;
    public Failure(DownloadTask task) {
      this.task = task;
    }

    @Override public void run() {
      if (task.callback != null) {
        task.callback.onError();
      }
      DownloadTask.destroy(task);
    }
  }

  /**
   * A step that does nothing.
   */
  public static final class NoOp implements Runnable {
    final DownloadTask task;
    public NoOp(DownloadTask task) {
      this.task = task;
    }

    @Override public void run() {
    }
  }
}
