/*
 * OkDownload calls these hooks as a task starts, resumes from a breakpoint or restarts, and ends.
 * Each hook writes one debug line under the tag "Download", keyed by the task id, and leaves the
 * task unchanged.
 */
package com.quaralia.core.net;

import android.util.Log;

import com.liulishuo.okdownload.DownloadMonitor;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

/**
 * OkDownload's monitor: logs each task's start, resume and end.
 */
public class DownloadComponent implements DownloadMonitor {
    private static final String TAG = "Download";

    @Override
    public void taskStart(DownloadTask task) {
        Log.d(TAG, "start " + task.getId() + " " + task.getUrl());
    }

    @Override
    public void taskDownloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {
        // Bytes already stored against the full length, as the breakpoint info records them.
        Log.d(TAG, "resume " + task.getId() + " at " + info.getTotalOffset() + "/" + info.getTotalLength());
    }

    @Override
    public void taskDownloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {
        // The reason for restarting is appended in parentheses only when OkDownload gives one.
        Log.d(TAG, "from beginning " + task.getId() + (cause == null ? "" : " (" + cause + ")"));
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
        // The underlying exception is appended only when the task ended with one.
        Log.d(TAG, "end " + task.getId() + " " + cause + (realCause == null ? "" : " " + realCause));
    }
}
