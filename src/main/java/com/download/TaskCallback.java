/*
 * Three end callbacks: completion and error must be implemented, cancel is optional.
 */
package com.download;

/**
 * Told on the main thread how a download ended.
 */
public interface TaskCallback {
  void onComplete();

  void onError();

  default void onCancel() {
  }
}
