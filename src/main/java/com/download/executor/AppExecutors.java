/*
 * Process-wide holder of two executors: a fixed pool of three threads that runs downloads, and an
 * executor that posts runnables to the main looper so callbacks reach the UI thread. get creates
 * the single instance lazily, under the class lock, on its first call.
 */
package com.download.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download threads, and the main thread where callbacks run.
 */
public final class AppExecutors {
  private static AppExecutors instance;

  public final Pools pools = new Pools();

  public static synchronized AppExecutors get() {
    if (instance == null) {
      instance = new AppExecutors();
    }
    return instance;
  }

  public static final class Pools {
    /**
     * At most three downloads run at once; tasks submitted beyond that wait in the pool's queue.
     */
    private final ExecutorService downloads = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor main = new Executor() {
      @Override public void execute(Runnable runnable) {
        handler.post(runnable);
      }
    };

    public ExecutorService downloads() {
      return downloads;
    }

    public Executor main() {
      return main;
    }
  }
}
