/*
 * Starts one okdownload task for a file and turns the library's speed-aware listener events into
 * calls on a DownloadCallback. The task is queued asynchronously, and its callbacks are delivered
 * on the UI thread. Each task that starts is appended to a shared static list. A null callback is
 * allowed: the download still runs and its events are dropped.
 */
package com.quaralia.app.common;

import com.quaralia.app.download.DownloadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件下载帮助类
 */
public class DownloadHelper {

    /**
     * Created lazily by recordTask. This class only appends to it, when a task starts.
     */
    static List<com.liulishuo.okdownload.DownloadTask> activeTasks;

    /**
     * isLog goes to setPassIfAlreadyCompleted, so when it is true an already completed file at the
     * same path ends the task without downloading again. The headers are sent with the request.
     */
    public static void download(String url, String fileName, String filePath, boolean isLog, Map<String, List<String>> headers, DownloadCallback listener) {
        //用下载url与文件保存路径创建下载任务
        com.liulishuo.okdownload.DownloadTask.Builder downloadTask = new com.liulishuo.okdownload.DownloadTask.Builder(url, filePath, fileName)
                .setMinIntervalMillisCallbackProcess(150)
                .setPassIfAlreadyCompleted(isLog)
                .setHeaderMapFields(headers)
                .setAutoCallbackToUIThread(true)
                .setConnectionCount(1)
                .setWifiRequired(false);
        //创建下载任务
        com.liulishuo.okdownload.DownloadTask task = downloadTask.build();
        // A single connection gives a single block, so the per-block callbacks below fire for
        // block 0. Progress callbacks come at most every 150 ms.
        task.enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {

            @Override
            public void infoReady(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info,
                                  boolean fromBreakpoint, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                if (listener != null) {
                    // The total length comes from the breakpoint info, before any progress is
                    // reported.
                    listener.setTotalLength(info.getTotalLength());
                }

            }

            @Override
            public void progressBlock(com.liulishuo.okdownload.DownloadTask task, int blockIndex,
                                      long currentBlockOffset, com.liulishuo.okdownload.SpeedCalculator blockInfo) {
                if (listener != null) {
                    // Called on every block progress callback, not only the first, so start() must
                    // tolerate repeated calls.
                    listener.start();
                }
            }

            @Override
            public void progress(com.liulishuo.okdownload.DownloadTask task, long currentOffset,
                                 com.liulishuo.okdownload.SpeedCalculator info) {
                //下载进度回调
                if (listener != null) {
                    // currentOffset counts bytes for the whole task, so together with
                    // setTotalLength it gives the percentage.
                    listener.setOffset(currentOffset);
                }
            }

            @Override
            public void blockEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex,
                                 com.liulishuo.okdownload.core.breakpoint.BlockInfo info, com.liulishuo.okdownload.SpeedCalculator blockInfo) {
                if (listener != null) {
                    listener.stop();
                }
            }

            @Override
            public void connectStart(com.liulishuo.okdownload.DownloadTask task, int blockIndex,
                                     Map<String, List<String>> requestHeaders) {

            }

            @Override
            public void connectEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex,
                                   int responseCode, Map<String, List<String>> responseHeaders) {

            }

            @Override
            public void taskStart(com.liulishuo.okdownload.DownloadTask task) {
                // The task is recorded before the callback is notified, and with UI-thread
                // callbacks the list is only touched from the main thread.
                recordTask(task);
                if (listener != null) {
                    listener.onWarn();
                }
            }

            @Override
            public void taskEnd(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause,
                                Exception e, com.liulishuo.okdownload.SpeedCalculator info1) {
                if (listener != null) {
                    // onResult always receives the cause first. Only COMPLETED and ERROR get a
                    // follow-up call, so canceled or other endings reach the callback through
                    // onResult alone.
                    listener.onResult(cause);
                    if (cause == com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
                        listener.onCompleted();
                    } else if (cause == com.liulishuo.okdownload.core.cause.EndCause.ERROR) {
                        listener.onError();
                    }
                }

            }});
    }

    //记录当前下载
    private static void recordTask(com.liulishuo.okdownload.DownloadTask task) {
        if (activeTasks == null) {
            activeTasks = new ArrayList<>();
        }
        activeTasks.add(task);
    }

}
