package com.eldero.android.utils;

/**
 * The outcome of a real-name verification: success with its message and detail, or the failure's message.
 */
public interface RealCallBack {
    void onSuccess(String message, String detail);

    void onFail(String error);
}
