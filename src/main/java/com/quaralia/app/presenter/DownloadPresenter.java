/*
 * Runs one file download for a page. The constructor builds the model from the activity's launch
 * intent. start() builds an okdownload DownloadTask in the cache directory, restores any saved
 * status into the view and, for transpondable files, enqueues it. Progress, pause, error and
 * completion are posted as EventBus messages by sendBroadcast. When the first response lacks a
 * usable Content-Range, or a resume is rejected with a precondition failure, the file is fetched
 * again, either by a rebuilt single-connection task or by FileDownloader. The task, control and
 * iView fields are shared by every callback; onDestroy nulls control and iView, so callbacks check
 * them before use.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.IDownload;
import com.quaralia.app.launch.DownloadPresenter2;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.app.widget.sendto.SendToManager;
import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.download.FileDownloader;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.exception.ResumeFailedException;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadPresenter implements IDownload.IPresenter {

    private IDownload.DownloadView iView;
    private IDownload.DownloadModel model;
    private PageHost control;

    public PageHost getControl() {
        return control;
    }

    public IDownload.DownloadModel getModel() {
        return model;
    }

    public IDownload.DownloadView getiView() {
        return iView;
    }

    public DownloadTask getTask() {
        return task;
    }

    /**
     * Replaced in taskEnd by a rebuilt single-connection copy when a redownload is triggered, so
     * getTask, pause, openFile and onDestroy act on whichever task is current.
     */
    private DownloadTask task;

    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * Read from the "previewUrl" intent extra in the constructor; a non-empty value enables the
     * preview button and is handed to PreviewFileActivity.
     */
    private String previewUrl = "";

    /**
     * Values put under the "state" key of each EventBus message from sendBroadcast; only
     * STATE_DOWNLOAD_PROGRESS also carries byte counts and speed.
     */
    public static final int STATE_DOWNLOAD_ERROR = 0;
    public static final int STATE_DOWNLOAD_PROGRESS = 1;
    public static final int STATE_DOWNLOAD_PAUSE = 2;
    public static final int STATE_DOWNLOAD_COMPLETE = 3;

    public DownloadPresenter(PageHost control, IDownload.DownloadView iView) {
        this.iView = iView;
        this.control = control;
        // File name, local path and the flags used below are all read by the model from the
        // activity's launch intent.
        model = new DownloadPresenter2(control.getActivity().getIntent());
        previewUrl = control.getActivity().getIntent().getStringExtra("previewUrl");
        // With a preview URL, the first right-hand text of the navigation bar becomes a button
        // that calls previewFile(); without one it is left unchanged.
        if (!TextUtils.isEmpty(previewUrl)) {
            control.getNbController().getViewHolder().rightTexts[0].setText(control.getContext().getString(R.string.download_preview));
            control.getNbController().getViewHolder().rightTexts[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewFile();
                }
            });
            control.getNbController().getViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void start() {

        if (iView != null) {
            // Sends the local file name with a null size before any status is known; initStatus
            // may call this again with a formatted size.
            iView.onDownloadFailed(model.getLocalPath(), null);
        }

        // The save directory comes from getDirPath on the file-size text with getFileUrl appended;
        // both the task and the existing-file check below use this path.
        String savePath = AppCacheUtil.getDirPath(model.getFileSizeText()) + model.getFileUrl();

        initTask(savePath);

        // initStatus reads the task built by initTask, so these two calls must stay in this order.
        initStatus();

        // Only transpondable files start downloading here; others wait for reStart().
        if (model.isTranspondable()) {
            if (iView != null) {
                iView.onPaused();
            }
            startDownload();
        }

        // getCurrentInfo is null when okdownload holds no breakpoint record for the task. In that
        // case, if canOpen is false and the file already exists at savePath/localPath, the file is
        // reported complete and may be opened.
        if (task != null && StatusUtil.getCurrentInfo(task) == null) {
            if (!model.canOpen()) {
                File file = new File(savePath, model.getLocalPath());
                if (file.exists()) {
                    tryOpenFile(R.string.file_open_fail);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The tag is removed before cancelling so that taskEnd does not read this cancel as a
        // "redownload" request and start the task again.
        if (task.getConnectionCount() != 0) {
            task.removeTag();
            task.cancel();
        }
        // With the view and host nulled, async callbacks that still arrive find them null and skip
        // their UI work.
        if (iView != null) {
            iView = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void reStart() {
        // Same order as in start(): the view is told first, then the task is enqueued; later
        // states arrive through sendBroadcast.
        if (iView != null) {
            iView.onPaused();
        }
        startDownload();
    }

    @Override
    public void pause() {
        if (iView != null) {
            iView.onResumed();
        }

        // Cancelling ends the task with EndCause.CANCELED, which taskEnd broadcasts as
        // STATE_DOWNLOAD_PAUSE unless the task is tagged "redownload".
        if (task != null)  {
            task.cancel();
            //数据出现异常后重新下载的任务，停止下载后删除本地文件
            if (task.getSetConnectionCount() != null && task.getSetConnectionCount() == 1)  {
                // The dispatcher entry and the breakpoint record are removed together with the
                // file, so a later start cannot resume from stale offsets.
                OkDownload.with().downloadDispatcher().cancel(task.getId());
                OkDownload.with().breakpointStore().remove(task.getId());
                File file = task.getFile();
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void openFile() {

        // After onDestroy there is no host to show messages on, so nothing is done.
        if (control == null) {
            return;
        }

        if (task.getFile() == null || !task.getFile().exists()) {

            control.setSubtitle(control.getContext().getString(R.string.file_not_found));

            return;
        }

        // openFileByProvider reports failure by returning false, which is shown as the page
        // subtitle.
        boolean opened = FileProviderConfig.openFileByProvider(control.getActivity(), task.getFile());
        if (!opened) {
            control.setSubtitle(control.getContext().getString(R.string.file_open_fail));
        }
    }

    @Override
    public void transpondFile() {
        if (control == null) {
            return;
        }

        if (task.getFile() == null || !task.getFile().exists()) {
            control.setSubtitle(control.getContext().getString(R.string.file_not_found));
            return;
        }
        // The login state is requested from the IM plugin's provider through PluginRouter, and the
        // reply arrives in onResponse.
        Map<String, String> map = new HashMap<>(1);
        map.put("method", "getLoginState");
        PluginRouter.getInstance().dispatch(control.getContext(), ImSession.getInstance().getImType(), "provider", "serverOperation", map, new ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                // The reply can arrive after onDestroy, when control is already null.
                if (control == null) {
                    return;
                }
                JsonObject model = (JsonObject) obj;
                // Only a JSON reply whose "state" is the string "1" opens the send-to screen with
                // this file's absolute path, after clearing any earlier path; any other reply,
                // including null, shows a toast.
                if (model != null && model.has("state") && TextUtils.equals(model.get("state").getAsString(), "1")) {
                    SendToManager.getInstance().clearFilePath();
                    SendToManager.getInstance().filePath = task.getFile().getAbsolutePath();
                    SendToActivity.openSendTo(control.getActivity());
                } else {
                    ToastUtil.showShort(control.getContext().getString(R.string.main_no_create_group));
                }

            }

            @Override
            public void onFailure(int code, String msg, @Nullable JsonObject model) {

            }
        });
    }

    /**
     * 初始化任务
     */
    public void initTask(String savePath) {
        // 请求header, 放token和platform
        Map<String, List<String>> header = new HashMap<>();
        // Each header maps to a one-element list, the shape okdownload's header map takes; the
        // token is read anew each time a task is built.
        List<String> tokenList = new ArrayList<>();
        tokenList.add(AuthManager.getToken());
        List<String> userAgentList = new ArrayList<>();
        userAgentList.add("ExampleMobile/Platform_ANDROID");
        header.put("Authorization", tokenList);
        header.put("User-Agent", userAgentList);

        // The builder takes URL, parent directory and file name, so model.getFileName() is used as
        // the download URL and getLocalPath() as the file name inside savePath. Progress callbacks
        // come at most every 150 ms. When canOpen is false, an already completed file ends the
        // task at once as COMPLETED instead of being fetched again.
        task = new DownloadTask.Builder(model.getFileName(), savePath, model.getLocalPath())
                .setMinIntervalMillisCallbackProcess(150).setPassIfAlreadyCompleted(!model.canOpen()).setHeaderMapFields(header).build();
    }

    /**
     * 初始化状态
     */
    public void initStatus() {
        // A completed task notifies the view and stops. The early return sits inside the iView
        // check, so with no view the breakpoint check below still runs.
        if (StatusUtil.getStatus(task) == StatusUtil.Status.COMPLETED) {
            if (iView != null) {
                iView.onDownloadCompleted();
                if (task.getFile() != null) {
                    iView.onDownloadFailed(model.getLocalPath(), FileProviderConfig.formatSize(task.getFile().length()));
                }
                return;
            }
        }

        // A partial download restores its saved offset and total into the view, with a null speed.
        BreakpointInfo breakpointInfo = StatusUtil.getCurrentInfo(task);
        if (breakpointInfo != null) {
            if (iView != null) {
                iView.onProgress(breakpointInfo.getTotalOffset(), breakpointInfo.getTotalLength(), null);
                iView.onResumed();
            }
        }
    }

    public void startDownload() {
        task.enqueue(new DownloadListener4WithSpeed() {
            // Set once in infoReady and reused by every progress call, which only receives the
            // current offset.
            private long totalLength;
            private String filePath;

            @Override
            public void taskStart(DownloadTask task) {

            }

            @Override
            public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> requestHeaderFields) {
                super.connectTrialEnd(task, responseCode, requestHeaderFields);
                //过滤重新下载时，重复返回 connectTrialEnd
                Integer tag = task.getSetConnectionCount();
                // The rebuilt redownload task has connection count 1, so it skips this check and
                // cannot be cancelled into yet another redownload.
                if (tag != null && task.getSetConnectionCount() == 1) {
                    return;
                }
                //校验数据
                boolean isEmptyCacheData = false;
                // The map's string form is scanned first as a cheap case-insensitive test before
                // keys are compared. A value such as "bytes 0-99/1000" contains "/" and sets
                // isEmptyCacheData, which lets the download continue.
                if (requestHeaderFields.toString().toLowerCase().contains("content-range")) {
                    for (String key : requestHeaderFields.keySet()) {
                        if ("content-range".equalsIgnoreCase(key)) {
                            for (String value : requestHeaderFields.get(key)) {
                                if (value.contains("/")) {
                                    isEmptyCacheData = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                // Without such a header the task is tagged and cancelled; taskEnd sees the
                // "redownload" tag and restarts it from scratch.
                if (!isEmptyCacheData) {
                    task.setTag((Object) "redownload");
                    task.cancel();
                }
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalLength = info.getTotalLength();
                sendBroadcast(STATE_DOWNLOAD_PROGRESS, info.getTotalOffset(), totalLength, null);
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockInfo) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                // speed() supplies okdownload's formatted speed text, sent with the offsets.
                String progressStatus = taskSpeed.speed();
                sendBroadcast(STATE_DOWNLOAD_PROGRESS, currentOffset, totalLength, progressStatus);
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {

                // An ERROR caused by a resume rejected with RESPONSE_PRECONDITION_FAILED is
                // fetched again through FileDownloader on an IO thread, with results delivered on
                // the main thread.
                if (cause == EndCause.ERROR && realCause instanceof ResumeFailedException) {
                    ResumeFailedException responseException = (ResumeFailedException) realCause;
                    if (responseException.getResumeFailedCause() == ResumeFailedCause.RESPONSE_PRECONDITION_FAILED) {
                        //416处理，数据有误，重新下载

                        String savePath = AppCacheUtil.getDirPath(model.getFileSizeText()) + model.getFileUrl();

                        FileDownloader.INSTANCE.download(model.getFileName(), savePath, model.getLocalPath())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(downloadProgress -> {
                                    // FileDownloader progress is sent with an empty speed string,
                                    // so listeners get the same progress-state messages as from
                                    // okdownload.
                                    sendBroadcast(STATE_DOWNLOAD_PROGRESS, downloadProgress.getDownloadedBytes(), downloadProgress.getTotalBytes(), "");
                                    filePath = downloadProgress.getFilePath();
                                }, error -> {
                                    sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
                                    if (control != null) {
                                        control.setSubtitle(control.getContext().getString(R.string.download_error));
                                    }
                                }, () -> {
                                    // The existence check uses the okdownload task's file, which
                                    // is built from the same savePath and local name that were
                                    // passed to FileDownloader.
                                    onDownloadComplete(task, R.string.download_error, R.string.file_open_fail);
                                });

                        // Returning here skips the tag and cause handling below, so no error or
                        // pause message follows the rejected resume.
                        return;
                    }
                }

                if (task.getTag() != null && TextUtils.equals("redownload", task.getTag().toString())) {
                    // Clearing the dispatcher entry and breakpoint record makes the new
                    // single-connection task start from byte 0. removeTag keeps the new task from
                    // being treated as another redownload.
                    OkDownload.with().downloadDispatcher().cancel(task.getId());
                    OkDownload.with().breakpointStore().remove(task.getId());
                    DownloadPresenter.this.task = task.toBuilder()
                            .setConnectionCount(1)
                            .build();
                    DownloadPresenter.this.task.removeTag();
                    startDownload();
                    return;
                } else {
                    // Any other tag is cleared so a stale value cannot affect a later end.
                    task.setTag((Object) null);
                }
                // A normal end checks and opens the file, a cancel such as one from pause() counts
                // as a pause, and every other cause is broadcast as an error and shown as the
                // subtitle.
                if (cause == EndCause.COMPLETED) {
                    onDownloadComplete(task, R.string.download_error, R.string.file_open_fail);
                } else if (cause == EndCause.CANCELED) {
                    sendBroadcast(STATE_DOWNLOAD_PAUSE, 0, 0, null);
                } else {
                    sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
                    if (control != null) {
                        control.setSubtitle(control.getContext().getString(R.string.download_error));
                    }
                }
            }
        });
    }

    /**
     * resId_1 is shown when the task has no file or the file is missing, and resId_2 when opening
     * the file fails.
     */
    private void onDownloadComplete(DownloadTask task, int resId_1, int resId_2) {
        // A missing file after a reported completion is broadcast as an error; otherwise
        // tryOpenFile posts completion.
        if (task.getFile() == null || !task.getFile().exists()) {
            sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
            if (control != null) {
                control.setSubtitle(control.getContext().getString(resId_1));
            }
        } else {
            if (!task.getFile().exists()) {
                FileProviderConfig.deleteFile(task.getFile().getAbsolutePath());
            }
            tryOpenFile(resId_2);
        }
    }

    /**
     * 尝试打开文件
     */
    private void tryOpenFile(int resId) {
        // Completion is posted before the open attempt, so listeners learn of it even when the
        // file is not opened.
        sendBroadcast(STATE_DOWNLOAD_COMPLETE, 0, 0, null);
        // The file is opened only when model.isDownloading() is true and the page still exists.
        if (model != null && model.isDownloading() && control != null) {
            boolean opened = FileProviderConfig.openFileByProvider(control.getActivity(), task.getFile());
            if (!opened && control != null) {
                control.setSubtitle(control.getContext().getString(resId));
            }
        }
    }

    /**
     * 预览文件
     */
    public void previewFile() {

        String fileName = model.getLocalPath();
        String fileExt = "";
        // The extension runs from the last dot and is lowercased, e.g. "Report.PDF" gives ".pdf";
        // a name with no dot, or one ending in a dot, keeps an empty extension.
        if (fileName.contains(".") && !fileName.endsWith(".")) {
            fileExt = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
        }
        String previewFileExt = ".doc" +
                ".docx" +
                ".rtf" +
                ".xls" +
                ".xlsx" +
                ".ppt" +
                ".pptx" +
                ".pdf" +
                ".zip" +
                ".rar" +
                ".7z" +
                ".wps" +
                ".txt" +
                ".png" +
                ".jpg" +
                ".jpeg" +
                ".gif";

        // Appending "." to both sides matches whole entries: ".pdf." is found in the joined list,
        // while ".do." is not, although ".do" alone would match inside ".doc". The return sits
        // inside the control check; with no host, the next check also stops the preview.
        if (TextUtils.isEmpty(fileExt) || !(previewFileExt + ".").contains(fileExt + ".")) {
            if (control != null) {
                control.setSubtitle(control.getContext().getString(R.string.download_preview_unable));
                return;
            }
        }
        if (control != null) {
            PreviewFileActivity.go(control.getContext(), previewUrl, fileName, model.getFileName(), "2", false);
        }
    }

    public void sendBroadcast(int status, long currentBytes, long totalLength, String speed) {
        // Every message uses event code 4101 and names the download by model.getFileName(), the
        // same value given to the task as its URL.
        EventMessage event = new EventMessage(4101);
        Map<String, Object> map = new HashMap<>();
        map.put("state", status);
        map.put("url", model.getFileName());
        // Only STATE_DOWNLOAD_PROGRESS (1) adds "sofar", "total" and "speed"; other states send
        // only state and url, so their byte and speed arguments are ignored.
        if (status == 1) {
            map.put("sofar", currentBytes);
            map.put("total", totalLength);
            map.put("speed", speed);
        }

        event.data = map;
        EventBus.getDefault().post(event);
    }
}
