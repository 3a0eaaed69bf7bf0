/*
 * Static front for the daily-records logger. init creates or fetches the shared
 * RecordsControlCenter. w queues a log entry with an action flag and an optional type name, f
 * queues a flush, s queues an upload and d sets the upload interval in days. Every method except
 * init throws RuntimeException until init has run.
 */
package com.quaralia.dailyrecords;

public class Records {

    public static boolean isDebug;
    private static RecordsControlCenter sRecordsControlCenter;
    static boolean isSetDay;


    public static void init(RecordsConfig config) {
        sRecordsControlCenter = RecordsControlCenter.getInstance(config);
    }


    public static void w(String log, int action) {
        w(log, action, null);
    }

    public static void w(String log, int action, String userPageName) {
        if (sRecordsControlCenter == null) {
            throw new RuntimeException("Please initialize Records first");
        }
        sRecordsControlCenter.write(log, action, userPageName);
    }

    public static void f() {
        if (sRecordsControlCenter == null) {
            throw new RuntimeException("Please initialize Records first");
        }
        sRecordsControlCenter.flush();
    }

    public static void s() {
        if (sRecordsControlCenter == null) {
            throw new RuntimeException("Please initialize Records first");
        }
        sRecordsControlCenter.upload();
    }

    public static void d(float days) {
        if (isSetDay) {
            throw new RuntimeException("Upload time cannot be set repeatedly!");
        } else if (days<0) {
            throw new RuntimeException("Please set a positive number!");
        } else if (sRecordsControlCenter == null) {
            throw new RuntimeException("Please initialize Records first");
        }
        // Set only after all the checks pass, so a rejected call may be retried; a value of 0 days
        // is accepted.
        isSetDay = true;
        sRecordsControlCenter.setUploadInterval(days);
    }
}
