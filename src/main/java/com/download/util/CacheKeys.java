/*
 * Helpers for task identity and HTTP setup: cacheKey turns url, path and name into an int id,
 * followRedirects opens new connections until a response is not a redirect, and joinPath joins a
 * folder and a file name.
 */
package com.download.util;

import com.download.http.HttpConnection;
import com.download.internal.AppRuntime;
import com.download.task.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CacheKeys {

  /**
   * Hashes the separator-joined UTF-8 text with MD5, writes the 16 bytes as 32 hex digits and
   * returns that string's hashCode, so different inputs can still share an int.
   */
  public static int cacheKey(String url, String path, String name) {
    StringBuilder sb = new StringBuilder();
    sb.append(url).append(File.separator).append(path).append(File.separator).append(name);
    String key = sb.toString();
    byte[] digest;
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      digest = md.digest(key.getBytes("UTF-8"));
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("NoSuchAlgorithmException", e);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("UnsupportedEncodingException", e);
    }
    StringBuilder builder = new StringBuilder(digest.length * 2);
    for (byte b : digest) {
      int i = b & 0xFF;
      // Pads values below 0x10, so byte 10 gives "0a" rather than "a" and each byte takes two
      // digits.
      if (i < 0x10) builder.append('0');
      builder.append(Integer.toHexString(i));
    }
    return builder.toString().hashCode();
  }

  public static HttpConnection followRedirects(HttpConnection http, DownloadTask task)
      throws IOException, IllegalAccessException {
    boolean redirect;
    int code = http.getResponseCode();
    String location = http.getHeader("Location");
    int redirectionCount = 0;
    // Codes 300–303, 307 and 308 redirect: task.url becomes the Location value and a new
    // connection is prepared. A redirect without Location throws, and the tenth redirect throws
    // even when its response is final.
    do {
      switch (code) {
        case HttpURLConnection.HTTP_MOVED_PERM:
        case HttpURLConnection.HTTP_MOVED_TEMP:
        case HttpURLConnection.HTTP_SEE_OTHER:
        case HttpURLConnection.HTTP_MULT_CHOICE:
        case 307:
        case 308:
          redirect = true;
          break;
        default:
          redirect = false;
      }
      if (redirect) {
        if (location == null) {
          throw new IllegalAccessException("Location is null");
        }
        task.url = location;
        http = AppRuntime.get().newConnection();
        http.prepare(task);
        code = http.getResponseCode();
        location = http.getHeader("Location");
        redirectionCount++;
        if (redirectionCount >= 10) {
          throw new IllegalAccessException("Max redirection done");
        }
      }
    } while (redirect);
    return http;
  }

  public static String joinPath(String path, String name) {
    return path + File.separator + name;
  }
}
