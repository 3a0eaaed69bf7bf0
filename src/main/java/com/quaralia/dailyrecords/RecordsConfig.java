/*
 * Settings for the daily-records logger, created only through the nested Builder because the
 * constructor and setters are private. The Builder starts from the same defaults as the fields:
 * upload time 15, maximum file size 100 * 1024 bytes, and recording switched on. build copies
 * every value into a new config. isValid only asks for a non-empty upload URL, which
 * RecordsControlCenter requires.
 */
package com.quaralia.dailyrecords;

import android.text.TextUtils;

public class RecordsConfig {

    String mPathPath;
    String mUploadUrl;

    /**
     * When false, RecordsWorker ends its thread as soon as run starts and records nothing.
     */
    boolean isOpenDailyRecords = true;

    private static final long DEFAULT_FILE_SIZE = 100 * 1024;

    /**
     * Bytes per kilobyte, used to convert the Builder's kilobyte size into bytes.
     */
    private static final long K = 1024;

    /**
     * RecordsWorker uses this value as its timer period in seconds.
     */
    private static final long DEFAULT_UPLOAD_TIME = 15;
    long mUploadTime = DEFAULT_UPLOAD_TIME;
    long mMaxFile = DEFAULT_FILE_SIZE;

    private RecordsConfig() {

    }

    private void setPathPath(String pathPath) {
        this.mPathPath = pathPath;
    }


    private void setMaxFile(long maxFile) {
        this.mMaxFile = maxFile;
    }

    private void setUploadTime(long uploadTime) {
        this.mUploadTime = uploadTime;
    }

    private void setUploadUrl(String uploadUrl) {
        mUploadUrl = uploadUrl;
    }

    boolean isValid() {
        return !TextUtils.isEmpty(mUploadUrl);
    }

    public boolean isOpenDailyRecords() {
        return isOpenDailyRecords;
    }

    public void setOpenDailyRecords(boolean openDailyRecords) {
        isOpenDailyRecords = openDailyRecords;
    }


    public static final class Builder {

        String mPath;

        long mUploadTime = DEFAULT_UPLOAD_TIME;
        long mMaxFile = DEFAULT_FILE_SIZE;

        boolean openDailyRecords = true;

        String mUploadUrl;


        public Builder setPath(String path) {
            mPath = path;
            return this;
        }


        public Builder setUploadTime(long upTime) {
            mUploadTime = upTime;
            return this;
        }

        public Builder setMaxFile(long maxFileKb) {
            // Takes kilobytes and stores bytes, e.g. 50 becomes 50 * 1024 = 51200; the default
            // value is already in bytes.
            mMaxFile = maxFileKb * K;
            return this;
        }

        public Builder setUploadUrl(String uploadUrl) {
            mUploadUrl = uploadUrl;
            return this;
        }

        public Builder setOpenDailyRecords(boolean openDailyRecords) {
            this.openDailyRecords = openDailyRecords;
            return this;
        }


        public RecordsConfig build() {
            RecordsConfig config = new RecordsConfig();
            config.setPathPath(mPath);
            config.setMaxFile(mMaxFile);
            config.setUploadTime(mUploadTime);
            config.setUploadUrl(mUploadUrl);
            config.setOpenDailyRecords(openDailyRecords);
            return config;
        }
    }
}
