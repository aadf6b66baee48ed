/*
 * Int codes for a task's state field, which the worker compares with == while it runs.
 */
package com.download;

/**
 * States of a {@link com.download.task.DownloadTask}.
 */
public final class TaskState {
  public static final int RUNNING = 1;
  public static final int FINISHED = 2;
  public static final int FAILED = 3;
  public static final int CANCELLED = 4;

  private TaskState() {
  }
}
