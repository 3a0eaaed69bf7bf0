/*
 * Counts recent crashes and sends the user to AppBootActivity once too many happen within a time
 * window. Crash times are stored through EpointSPUtils under the key "num" as a
 * semicolon-separated list of epoch milliseconds, and "0" means no list yet. capture() is called
 * once per event: it counts the recent entries, then either records this event or launches the
 * activity and clears the store. Call init before capture; until then mContext is null, so reads
 * return "0" and writes are dropped.
 */
package com.quaralia.crash.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.appboot.view.AppBootActivity;

public class TriggerUtil {

    private Context mContext;
    /**
     * A single shared instance is created lazily; volatile plus the double null check ensures only
     * one is built across threads.
     */
    private volatile static TriggerUtil instance;

    /**
     * The window is in seconds, kept as a decimal string and parsed again on every compareTime
     * call.
     */
    private String catchTimeInterval = "3600";
    private int crashNumber = 3;

    private static final String crashNumTime = "num";

    public static TriggerUtil getInstance() {
        if (instance == null) {
            synchronized (TriggerUtil.class) {
                if (instance == null) {
                    instance = new TriggerUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String time, String count) {
        this.mContext = context;
        this.catchTimeInterval = time;
        // The count must be an integer string; anything else throws NumberFormatException and
        // leaves the interval already updated.
        this.crashNumber = Integer.parseInt(count);
    }

    public void capture() {
        String crashNum = getCrashNum();
        // The empty-store marker "0" splits to a single "0", which the loop skips, so an empty
        // store counts zero crashes.
        String[] split = crashNum.split(";");
        int count = 0;
        for (String s : split) {
            if (!TextUtils.isEmpty(s)) {
                if (TextUtils.equals(s, "0")) {
                    continue;
                }
                if (compareTime(s)) {
                    count++;
                }
            }
        }
        // Only entries younger than the interval are counted here. With
        // crashNumber 3, the fourth call sees three recent entries and opens AppBootActivity.
        if (count < crashNumber) {
            setCrashNum();
        } else {
            AppBootActivity.go(mContext);
            //清除数据
            EpointSPUtils.clear(mContext);
        }

    }

    /**
     * 重新设置数据
     */
    private void setCrashNum() {
        String crashNum = getCrashNum();
        // Nothing is stored yet, so the list starts with only the current timestamp.
        if (TextUtils.equals(crashNum, "0")) {
            //没有数据
            EpointSPUtils.setParam(mContext, crashNumTime, System.currentTimeMillis() + ";");
        } else {
            //对比数据
            String[] split = crashNum.split(";");
            String cr = "";
            for (String s : split) {
                // Entries older than the window are pruned while rebuilding. For example, with
                // interval 3600 and entries at now-4000s and now-10s, only the second is kept,
                // then now is appended, leaving two entries.
                if (compareTime(s)) {
                    cr += s + ";";
                }
            }
            cr += System.currentTimeMillis() + ";";
            EpointSPUtils.setParam(mContext, crashNumTime, cr);
        }
    }

    private boolean compareTime(String cTime) {
        // Guards against the marker reaching Long.parseLong; "0" counts as recent.
        if (TextUtils.equals(cTime, "0")) {
            return true;
        }
        //设定的时长
        long cTimeLong = Long.parseLong(catchTimeInterval) * 1000;
        //现在时间
        long newCTime = System.currentTimeMillis();
        long time = newCTime - Long.parseLong(cTime);
        // The age in milliseconds is compared against the interval converted from seconds to
        // milliseconds.
        return time < cTimeLong;
    }


    private String getCrashNum() {
        // String.valueOf turns the Object result back into a String; "0" is the default when
        // nothing is stored.
        return String.valueOf(EpointSPUtils.getParam(mContext, crashNumTime, "0"));
    }
}
