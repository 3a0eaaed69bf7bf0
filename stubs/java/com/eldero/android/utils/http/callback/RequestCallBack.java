package com.eldero.android.utils.http.callback;

/**
 * Stand-in for the Eldero SDK's request callback (not served by any registry): the body of an answer, or the
 * failure's code and message.
 */
public interface RequestCallBack<T> {
    void onSuccess(T result);

    void onFail(int errorNo, String strMsg);
}
