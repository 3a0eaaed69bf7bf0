/*
 * Callback for download progress: start, total length, current offset, completion, warning, error,
 * the EndCause result, and stop.
 */
package com.quaralia.app.download;

import com.liulishuo.okdownload.core.cause.EndCause;

public interface DownloadCallback {

    void start();

    void setTotalLength(long totalLength);

    void setOffset(long offset);

    void onCompleted();

    void onWarn();

    void onError();

    void onResult(EndCause result);

    void stop();
}
