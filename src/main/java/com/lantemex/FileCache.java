/*
 * Maps image URLs to cache files in a folder chosen on first use: external storage under the
 * package name when a resource enables it, write permission is granted and media is mounted,
 * otherwise the cache or files folder as another resource picks. isFresh compares a file's age
 * with an expiry.
 */
package com.lantemex;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;

public final class FileCache {

  private Context context;

  private File cacheDir;
  private boolean usingExternal = false;
  private boolean externalEnabled;

  public FileCache(Context context) {
    this.context = context.getApplicationContext();
    this.externalEnabled = context.getResources().getBoolean(R.bool.ail__external_storage_enabled);
  }

  public File getFile(String url) {
    // The folder is chosen again on first use, or when external storage was in use and write
    // permission has since been lost.
    if (cacheDir == null || (usingExternal && ContextCompat.checkSelfPermission(
        context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
      // Find the dir to save cached images
      boolean _usingExtentral;
      if (!externalEnabled
          || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
        _usingExtentral = false;
      } else {
        String externalState = Environment.getExternalStorageState();
        if (externalState.equals(Environment.MEDIA_MOUNTED)) {
          cacheDir = new File(
              android.os.Environment.getExternalStorageDirectory(), context.getPackageName());
          _usingExtentral = true;
        } else {
          _usingExtentral = false;
        }
      }
      if (!_usingExtentral) {
        if (context.getResources().getBoolean(R.bool.ail__use_cache_dir)) {
          cacheDir = context.getCacheDir();
        } else {
          cacheDir = context.getFilesDir();
        }
      }
      usingExternal = _usingExtentral;

      if(!cacheDir.exists()) {
        cacheDir.mkdirs();
      }
    }

    // The name is the URL's hashCode, plus ".svg" when the URL ends in svg, so "a/logo.svg" gets
    // "<hash>.svg"; URLs with equal hashes share one file.
    int code = url.hashCode();
    StringBuilder sb = new StringBuilder();
    sb.append(String.valueOf(code));
    if (url.endsWith("svg")) {
      sb.append(".svg");
    }
    String filename = sb.toString();
    return new File(cacheDir, filename);
  }

  public boolean isFresh(String url, long expire) {
    if (expire < 0) {
      return true;
    }
    File file = getFile(url);
    // A missing file's lastModified is 0, so its age is the whole current time and it counts as
    // stale unless expire is larger.
    return System.currentTimeMillis() - file.lastModified() < expire;
  }
}
