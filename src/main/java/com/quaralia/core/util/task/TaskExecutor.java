package com.quaralia.core.util.task;

import android.os.Handler;
import android.os.Looper;

import com.quaralia.core.util.callback.ResultCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs tasks on a thread pool and hands each result or failure to its callback (may be null) on
 * the main thread.
 */
public class TaskExecutor {
    private static final ExecutorService SHARED = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TaskExecutor");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ExecutorService pool;

    public TaskExecutor() {
        this(SHARED);
    }

    private TaskExecutor(ExecutorService pool) {
        this.pool = pool;
    }

    public <T> Future<?> execute(Callable<T> task, ResultCallback<T> callback) {
        return pool.submit(() -> {
            try {
                T result = task.call();
                if (callback != null) {
                    MAIN.post(() -> callback.onSuccess(result));
                }
            } catch (Throwable e) {
                if (callback != null) {
                    MAIN.post(() -> callback.onFailed(e));
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    public <T> Future<?> submit(Callable<T> task, ResultCallback<T> callback) {
        return execute(task, callback);
    }

    /**
     * Runs the task on the pool; the caller may wait for its result on the future.
     */
    public <T> Future<T> submit(Callable<T> task) {
        return pool.submit(task);
    }

    public void shutdown() {
        if (pool != SHARED) {
            pool.shutdown();
        }
    }

    /**
     * A TaskExecutor with a fixed pool of its own.
     */
    public static class ThreadPoolBuilder {
        private int poolSize = Runtime.getRuntime().availableProcessors();

        public static ThreadPoolBuilder newBuilder() {
            return new ThreadPoolBuilder();
        }

        public ThreadPoolBuilder setPoolSize(int poolSize) {
            this.poolSize = Math.max(1, poolSize);
            return this;
        }

        public TaskExecutor build() {
            return new TaskExecutor(Executors.newFixedThreadPool(poolSize, r -> {
                Thread t = new Thread(r, "TaskExecutor-pool");
                t.setDaemon(true);
                return t;
            }));
        }
    }
}
