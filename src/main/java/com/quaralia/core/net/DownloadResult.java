package com.quaralia.core.net;

/**
 * Outcome of a download or request run synchronously: success with data, or failure with a code,
 * a message and error data.
 *
 * @param <T> the data on success
 * @param <E> the error data on failure
 */
public class DownloadResult<T, E> {
    public static final int CODE_INTERRUPTED = -2;

    public T data;
    public String message;
    public int code;
    public E errorData;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return message;
    }

    public void markSuccess() {
        success = true;
    }

    public void setData(T data) {
        this.data = data;
        success = true;
    }

    public void setSuccess(T data) {
        setData(data);
    }

    public void success(int code, String message, T data) {
        this.code = code;
        this.message = message;
        setData(data);
    }

    public void successWithCode(int code) {
        this.code = code;
        success = true;
    }

    public void failure(int code, String message, E errorData) {
        this.code = code;
        this.message = message;
        this.errorData = errorData;
        success = false;
    }

    public void setFailure(int code, String message, E errorData) {
        failure(code, message, errorData);
    }

    public void setError(int code, String message, E errorData) {
        failure(code, message, errorData);
    }

    public void setInterrupted() {
        failure(CODE_INTERRUPTED, "interrupted", null);
    }
}
