/*
 * Wraps one HttpURLConnection for a task. prepare opens it with the task's timeouts, its optional
 * Referer and its extra headers, then connects; the getters read status, headers, length and body
 * from that same connection, and close disconnects it. prepare must be called first, since every
 * other method uses the field it sets.
 */
package com.download.http;

import com.download.task.DownloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One HTTP GET for a task. Redirects are not followed here: {@code CacheKeys.followRedirects}
 * opens a new connection for each.
 */
public final class HttpConnection {
  private HttpURLConnection connection;

  public void prepare(DownloadTask task) throws IOException {
    connection = (HttpURLConnection) new URL(task.url).openConnection();
    connection.setInstanceFollowRedirects(false);
    connection.setConnectTimeout(task.connectTimeout);
    connection.setReadTimeout(task.readTimeout);
    if (task.referer != null) {
      connection.setRequestProperty("Referer", task.referer);
    }
    if (task.headers != null) {
      // addRequestProperty, unlike setRequestProperty, keeps earlier values, so a key mapped to
      // two values sends that header twice.
      for (Map.Entry<String, List<String>> header : task.headers.entrySet()) {
        for (String value : header.getValue()) {
          connection.addRequestProperty(header.getKey(), value);
        }
      }
    }
    connection.connect();
  }

  public int getResponseCode() throws IOException {
    return connection.getResponseCode();
  }

  public String getHeader(String name) {
    return connection.getHeaderField(name);
  }

  /**
   * Returns -1 when the response carries no Content-Length.
   */
  public long getContentLength() {
    return connection.getContentLengthLong();
  }

  public InputStream getInputStream() throws IOException {
    return connection.getInputStream();
  }

  public void close() {
    connection.disconnect();
  }
}
