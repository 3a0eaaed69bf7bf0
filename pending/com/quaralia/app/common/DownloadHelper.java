package com.quaralia.app.common;

import com.quaralia.app.download.DownloadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件下载帮助类
 */
public class DownloadHelper {

    static List<com.liulishuo.okdownload.c_2> activeTasks;

    /**
     * Builds a task from the url, path and file name, then attaches a listener that relays every
     * event to the callback. Each relay is skipped when the callback is null.
     */
    public static void download(String url, String fileName, String filePath, boolean isLog, Map<String, List<String>> headers, DownloadCallback listener) {
        //用下载url与文件保存路径创建下载任务
        com.liulishuo.okdownload.c_2.a_2 downloadTask = new com.liulishuo.okdownload.c_2.a_2(url, filePath, fileName)
                .b(150)
                .b(isLog)
                .a(headers)
                .a(true)
                .a(1)
                .c(false);
        //创建下载任务
        com.liulishuo.okdownload.c_2 task = downloadTask.a();
        // The callbacks below run for this one task; each one only forwards to the
        // DownloadCallback.
        task.a(new com.liulishuo.okdownload.a.i.b_2() {

            @Override
            public void infoReady(com.liulishuo.okdownload.c_2 task, com.liulishuo.okdownload.a.a.b_2 info,
                                  boolean fromBreakpoint, com.liulishuo.okdownload.a.i.a.b_2.b_3 model) {
                if (listener != null) {
                    // The total length comes from the info reported when the task is ready.
                    listener.setTotalLength(info.g());
                }

            }

            @Override
            public void progressBlock(com.liulishuo.okdownload.c_2 task, int blockIndex,
                                      long currentBlockOffset, com.liulishuo.okdownload.g_2 blockInfo) {
                if (listener != null) {
                    listener.start();
                }
            }

            @Override
            public void progress(com.liulishuo.okdownload.c_2 task, long currentOffset,
                                 com.liulishuo.okdownload.g_2 info) {
                //下载进度回调
                if (listener != null) {
                    // currentOffset is handed on unchanged.
                    listener.setOffset(currentOffset);
                }
            }

            @Override
            public void blockEnd(com.liulishuo.okdownload.c_2 task, int blockIndex,
                                 com.liulishuo.okdownload.a.a.a_2 info, com.liulishuo.okdownload.g_2 blockInfo) {
                if (listener != null) {
                    listener.stop();
                }
            }

            @Override
            public void connectStart(com.liulishuo.okdownload.c_2 task, int blockIndex,
                                     Map<String, List<String>> requestHeaders) {
                if (listener != null) {
                    listener.onCompleted();
                }

            }

            @Override
            public void connectEnd(com.liulishuo.okdownload.c_2 task, int blockIndex,
                                   int responseCode, Map<String, List<String>> responseHeaders) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void taskStart(com.liulishuo.okdownload.c_2 task) {
                // The task is recorded before the callback is told, and it is recorded even when
                // the callback is null.
                recordTask(task);
                if (listener != null) {
                    listener.onWarn();
                }
            }

            @Override
            public void taskEnd(com.liulishuo.okdownload.c_2 task, com.liulishuo.okdownload.a.b.a_2 cause,
                                Exception e, com.liulishuo.okdownload.g_2 info1) {
                if (listener != null) {
                    // Only the end cause is handed on; the exception and info are not passed to
                    // the callback.
                    listener.onTaskEnded(cause);
                }

            }});
    }

    //记录当前下载
    private static void recordTask(com.liulishuo.okdownload.c_2 task) {
        // The list is created on the first started task. Nothing in this class removes entries
        // from it.
        if (activeTasks == null) {
            activeTasks = new ArrayList<>();
        }
        activeTasks.add(task);
    }

}
