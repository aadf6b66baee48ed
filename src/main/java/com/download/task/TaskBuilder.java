/*
 * Collects a task's settings in package-private fields; only url, filePath and fileName are set
 * here, and build passes the builder itself to DownloadTask.
 */
package com.download.task;

import java.util.HashMap;
import java.util.List;

/**
 * Builds a {@link DownloadTask} that saves url into filePath/fileName.
 */
public final class TaskBuilder {
  String url;
  String filePath;
  String fileName;
  HashMap<String, List<String>> headers;
  String referer;
  int type;
  Object tag;
  int connectTimeout;
  int readTimeout;

  public TaskBuilder(String url, String filePath, String fileName) {
    this.url = url;
    this.filePath = filePath;
    this.fileName = fileName;
  }

  public DownloadTask build() {
    return new DownloadTask(this);
  }
}
