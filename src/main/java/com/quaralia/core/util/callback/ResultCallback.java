package com.quaralia.core.util.callback;

/**
 * Result of a background task, delivered on the main thread.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(Throwable throwable);
}
