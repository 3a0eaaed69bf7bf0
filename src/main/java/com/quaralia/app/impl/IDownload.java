/*
 * Declares view, presenter and model contracts for downloading one file, with progress, pause,
 * resume and actions on the finished file.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.BasePresenter;

public interface IDownload {
    interface DownloadView {
        /**
         * cur and total are longs, so sizes past the int range fit. speed arrives as preformatted
         * text.
         */
        void onProgress(long cur, long total, String speed);

        void onDownloadCompleted();

        void onDownloadFailed(String reason, String message);

        void onPaused();

        void onResumed();
    }

    interface IPresenter extends BasePresenter {

        /**
         * Redeclares BasePresenter's start() so it sits beside pause and reStart.
         */
        @Override
        void start();

        void pause();

        void reStart();

        void onDestroy();

        void openFile();

        void transpondFile();
    }

    interface DownloadModel {
        String getFileName();

        String getFileUrl();

        String getLocalPath();

        boolean isDownloading();

        boolean canOpen();

        boolean isTranspondable();

        String getFileSizeText();
    }
}
