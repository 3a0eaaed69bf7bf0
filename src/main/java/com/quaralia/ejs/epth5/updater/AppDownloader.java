/*
 * Downloads files over HTTP into a directory with OkDownload, falls back to FileDownloader when
 * the server rejects a resume, and separately fetches bitmaps on a thread pool. startDownloadTask
 * builds a single-connection task that carries the Authorization header and records it per url in
 * the shared static map. downloadFile enqueues that task and turns listener events into
 * ResponseCallback results and percent progress. downloadSync blocks its caller on a latch until
 * downloadFile's callback fires. The listener's taskEnd clears the map entry only while that entry
 * is still its own task, so a newer task for the same url keeps its entry.
 */
package com.quaralia.ejs.epth5.updater;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RecoverySystem;
import android.text.TextUtils;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.DownloadResult;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.callback.ResultCallback;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.ejs.download.DownloadProgress;
import com.quaralia.ejs.download.FileDownloader;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.exception.ResumeFailedException;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class AppDownloader {

    /**
     * 按下载地址缓存的下载任务
     */
    private static final WeakHashMap<String, DownloadTask> downloadTasks = new WeakHashMap<>();
    /**
     * Created lazily by loadBitmap with a pool of ten threads when still null; setting it before
     * the first loadBitmap call supplies a different executor.
     */
    public static TaskExecutor executor;

    /**
     * Any task already cached for this url is cancelled before the replacement is built. The
     * stored file is always fileName plus ".zip", so "app" with "/sdcard/up" is saved as app.zip
     * in that directory.
     */
    public static DownloadTask startDownloadTask(String url, String fileName, String filePath) {
        DownloadTask task;
        // The map is locked for every access because taskEnd also reads and removes entries, and
        // its callbacks are not posted to the UI thread.
        synchronized (downloadTasks) {
            task = downloadTasks.get(url);
        }
        if (task != null) {
            OkDownload.with().downloadDispatcher().cancel(task);
        }
        // OkDownload takes headers as name-to-list maps; exactly one Authorization value is sent,
        // read from AuthManager each time a task is built.
        Map<String, List<String>> header = new HashMap<>();

        List<String> auth = new ArrayList<>();
        auth.add(AuthManager.getAuthorizationHeader());
        header.put("Authorization", auth);

        // Progress callbacks arrive at most every 10 ms, a file that is already complete passes
        // without downloading again, and one connection means a single block.
        task = new DownloadTask.Builder(url, filePath, fileName + ".zip")
                .setMinIntervalMillisCallbackProcess(10)
                .setPassIfAlreadyCompleted(true)
                .setHeaderMapFields(header)
                .setConnectionCount(1)
                .setAutoCallbackToUIThread(false)
                .build();

        // Dropping the stored breakpoint info for this task id means resume data from an earlier
        // run of the same url and file is not reused.
        OkDownload.with().breakpointStore().remove(task.getId());
        // The new task replaces any entry cached for this url. Entries may also disappear once the
        // url key is no longer referenced, because the map is weak.
        synchronized (downloadTasks) {
            downloadTasks.put(url, task);
        }
        return task;
    }

    /**
     * Blocks the calling thread until downloadFile reports. Don't call it from the main thread:
     * the fallback path delivers its result there, so the latch would never be released.
     */
    public static DownloadResult<File, String> downloadSync(String url, String fileName, String filePath, final RecoverySystem.ProgressListener progressListener) {
        final DownloadResult<File, String> result = new DownloadResult<>();
        final CountDownLatch latch = new CountDownLatch(1);

        downloadFile(url, fileName, filePath, new ResponseCallback<File>() {
            @Override
            public void onResponse(File data) {
                // Success goes through complete so the data is set on result before the latch
                // opens and the waiting thread reads it.
                this.complete(data);
            }

            public void complete(File data) {
                result.setData(data);
                latch.countDown();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extMsg) {
                // Only the code and message are kept; extMsg is dropped.
                result.setError(code, msg, null);
                latch.countDown();
            }
        }, progressListener);
        // If the wait is interrupted, the result is marked interrupted and returned at once, while
        // the download keeps running and may still set data or an error on that object later.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.setInterrupted();
        }
        return result;
    }

    /**
     * Same as downloadFile without progress reporting.
     */
    public static void download(String url, String fileName, String filePath, ResponseCallback<File> callback) {
        downloadFile(url, fileName, filePath, callback, null);
    }

    public static void downloadFile(final String url, final String name, final String filePath, final ResponseCallback<File> callback, final RecoverySystem.ProgressListener progressListener) {
        DownloadTask task = startDownloadTask(url, name, filePath);
        task.enqueue(new DownloadListener4WithSpeed() {

            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // Saved for both progress paths, which compute percent as bytes times 100 divided
                // by this total.
                totalLength = info.getTotalLength();
            }

            private long totalLength;

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
                if (progressListener != null) {
                    // For example 2,500,000 of 10,000,000 bytes gives 25.0, passed on as 25.
                    progressListener.onProgress((int) (currentOffset * 100.0 / totalLength));
                }
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {

            }

            private String downloadedFilePath;

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
                // 移除缓存的下载任务
                boolean superseded;
                // If startDownloadTask ran again for this url, the map already holds the newer
                // task. This ending task, usually the cancelled one, then leaves both the entry
                // and the file on disk alone, because both are shared with the replacement.
                synchronized (downloadTasks) {
                    DownloadTask current = downloadTasks.get(url);
                    superseded = current != null && current != task;
                    if (!superseded) {
                        downloadTasks.remove(url);
                    }
                }

                // 服务端返回 416 或续传前置条件失败时，改用备用下载器重新下载
                boolean needDownloadAgain = false;
                if (realCause instanceof ServerCanceledException) {
                    if (((ServerCanceledException) realCause).getResponseCode() == 416) {
                        needDownloadAgain = true;
                    }
                }
                if (realCause instanceof ResumeFailedException) {
                    if (((ResumeFailedException) realCause).getResumeFailedCause() == ResumeFailedCause.RESPONSE_PRECONDITION_FAILED) {
                        needDownloadAgain = true;
                    }
                }

                if (needDownloadAgain) {
                    // Adds the separator FileDownloader needs between directory and name, e.g.
                    // "/sdcard/up" becomes "/sdcard/up/".
                    String fixedFilePath = filePath;
                    String fileName;
                    if (!fixedFilePath.endsWith("/")) {
                        fixedFilePath += "/";
                    }
                    // The name OkDownload resolved for the task comes first, normally name plus
                    // ".zip". Without it, a name containing a dot is kept as is, e.g. "app.apk",
                    // and one without a dot gets ".zip" appended, e.g. "app" becomes "app.zip".
                    if (task.getFile() != null && !TextUtils.isEmpty(task.getFile().getName())) {
                        fileName = task.getFile().getName();
                    } else if (name.contains(".")) {
                        fileName = name;
                    } else {
                        fileName = name + ".zip";
                    }
                    // The retry runs on the io scheduler and reports on the main thread. Errors
                    // are reported with the OkDownload end cause rather than the thrown exception,
                    // and success uses the path taken from the last progress event.
                    FileDownloader.INSTANCE.download(url, fixedFilePath, fileName)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(progress -> __updateProgress(progressListener, progress)
                                    , e -> __notifyFailure(callback, cause, e),
                                    () -> __notifySuccess(callback));

                } else {
                    // A COMPLETED end still checks that the file exists before reporting success,
                    // and reports failure with code -1 otherwise.
                    if (cause == EndCause.COMPLETED) {
                        File file = task.getFile();
                        if (file == null || !file.exists()) {
                            if (callback != null) {
                                callback.onFailure(-1, "file not exists", null);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResponse(file);
                            }
                        }
                    } else {
                        // On any other end cause the partial file is deleted before reporting
                        // failure, unless a newer task for the url has replaced this one.
                        File file = task.getFile();
                        if (!superseded && file != null && file.exists()) {
                            file.delete();
                        }
                        if (callback != null) {
                            callback.onFailure(-1, cause.toString(), null);
                        }

                    }
                }
            }

            private void __updateProgress(RecoverySystem.ProgressListener progressListener, DownloadProgress progress) throws Exception {
                // The path is kept from every progress event because __notifySuccess builds its
                // File from it, so success relies on at least one event before completion.
                downloadedFilePath = progress.getFilePath();
                if (progressListener != null) {
                    // Uses the totalLength captured from OkDownload's infoReady, not a length
                    // reported by FileDownloader.
                    progressListener.onProgress((int) (progress.getDownloadedBytes() * 100.0 / totalLength));
                }
            }

            private void __notifyFailure(ResponseCallback callback, EndCause cause, Throwable e) throws Exception {
                if (callback != null) {
                    callback.onFailure(-1, cause.toString(), null);
                }
            }

            private void __notifySuccess(ResponseCallback callback) throws Exception {
                if (callback != null) {
                    callback.onResponse(new File(downloadedFilePath));
                }
            }

        });
    }

    /**
     * Downloads and decodes one image on the executor; the Callable's result is null for a non-200
     * status or an image BitmapFactory cannot decode, and it is handed to TaskExecutor together
     * with callback.
     */
    public static void loadBitmap(final String url, final ResultCallback<Bitmap> callback) {
        if (executor == null) {
            executor = TaskExecutor.ThreadPoolBuilder.newBuilder().setPoolSize(10).build();
        }
        executor.execute(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return fetchBitmap();
            }

            private Bitmap fetchBitmap() throws Exception {
                HttpURLConnection conn = (HttpURLConnection) new URL(url)
                        .openConnection();
                // Waits at most five seconds to connect.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                try {
                    // Every status except 200 yields null without reading the body. The inner
                    // finally closes the stream even if decoding throws, and the outer one always
                    // disconnects.
                    if (conn.getResponseCode() == 200) {
                        InputStream in = conn.getInputStream();
                        try {
                            return BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }
                    return null;
                } finally {
                    conn.disconnect();
                }
            }
        }, callback);
    }
}
