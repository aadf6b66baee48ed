/*
 * Eager singleton holding a concurrent map of tasks by integer id and an atomic counter; both
 * fields are public, so callers add, remove and number tasks themselves.
 */
package com.download.internal;

import com.download.task.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The running tasks by id, and the counter that orders them.
 */
public final class TaskRegistry {
  private static final TaskRegistry instance = new TaskRegistry();

  public final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();
  public final AtomicInteger sequence = new AtomicInteger();

  public static TaskRegistry get() {
    return instance;
  }
}
