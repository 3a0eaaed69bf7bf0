/*
 * Checks the server for a newer app version, asks the user, then downloads, verifies and installs
 * the APK. checkUpdateWithCallback hands the request to requestUpdate, which stores the UpdateBean
 * and either passes it to a callback or calls showUpdateIfNeeded to compare versions and show the
 * dialog whose clicks reach onClick. Confirming opens a browser or enqueues an okdownload task;
 * onDownloadEnded handles the end of the download and then calls installApk. The shared checking
 * flag blocks overlapping checks and dialogs. A foreground listener, registered at construction
 * and removed by destroy or release, resumes a deferred install or re-shows a forced dialog.
 */
package com.quaralia.app.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.AppManager.AppStateListener;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.text.DateFormatUtils;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.common.FloatAppletManager;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.ui.widget.dialog.progress.ProgressDialog;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * app升级类
 */
public class AppUpdater implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Screen used to show dialogs and to start the standby-URL viewer. It is null when no PageHost
     * was given or after release, which makes checkUpdateWithCallback a no-op. Forced updates
     * replace it with AppletManager's current activity.
     */
    private Activity activity;

    // 地址加载及版本对比
    public UpdateBean updateInfo;                           // 版本升级对象
    public String localVersion;                             // 当前版本
    /**
     * Set when a check, dialog or download begins and cleared when it ends (response, dismiss,
     * skip click, download end). While it is set, checkUpdateWithCallback and showUpdateDialog
     * return at once.
     */
    public boolean checking = false;                        // 是否验证更新中，防止重复提交验证
    public boolean showNoUpdateTip = true;                  // 是否显示没有更新提示
    /**
     * When true, the "skipped today" record is ignored, so a manual check shows the dialog even
     * after a skip.
     */
    public boolean manual;                                  // 是否手动验证

    public ProgressDialog progressDialog;                   // 进度条对象
    public boolean showProgress = false;                    // 是否显示下载进度
    /**
     * Set by installApk while the app is in the background; the foreground listener then installs
     * the APK from downloadDir + version + ".apk".
     */
    public boolean pendingInstall = false;                  // 是否等待进入前台安装
    public boolean installAfterReturn = false;              // 通过浏览器下载后，回到前台时是否重新显示强制升级框

    public AppStateListener activityListener;               // app 状态监听
    public String downloadDir;                              // 下载目录
    private boolean downloading = false;                     // 是否下载中

    /**
     * Suffix of the ConfigStorage key that records the day a version was skipped: loginid +
     * version + this suffix, e.g. login id "u1" and version "2.1" give "u12.1UpdateCancel".
     */
    public final String cancelKeySuffix = "UpdateCancel";

    public AppUpdater(PageHost pageHost) {
        if (pageHost != null) {
            activity = pageHost.getActivity();
        }
        // Reads the local version and download folder and registers the foreground listener, so
        // every instance must later call destroy or release to unregister it.
        initListeners();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        localVersion = ActivityUtil.getVersionName(activity);
        downloadDir = AppCacheUtil.getDownloadDir();
        // 定义进入前台监听器
        activityListener = new AppStateListener() {
            @Override
            public void onForeground(Activity latestActivity, boolean isChangeToForeground) {
                // Retries an install that installApk deferred while in the background; the path is
                // rebuilt from the version, which matches the file the download in onClick wrote.
                if (pendingInstall) {
                    pendingInstall = false;
                    String fileName = downloadDir + updateInfo.version + ".apk";
                    File f = new File(fileName);
                    installApk(f);
                }
                // After a forced update was sent to a browser, the dialog is reopened on return;
                // showUpdateDialog still returns early if checking is set.
                if (installAfterReturn && updateInfo != null && updateInfo.isforce == 1) {
                    installAfterReturn = false;
                    showUpdateDialog();
                }
            }

            @Override
            public void onBackground() {

            }
        };
        AppManager.getInstance().addAppStateListener(activityListener);
    }

    /** Stops listening for the app's return to the foreground (the screen that checked is gone). */
    public void destroy() {
        AppManager.getInstance().removeAppStateListener(activityListener);
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        checkUpdateWithCallback(null);
    }

    /**
     * 是否手动验证
     */
    public void setManual(boolean value) {
        manual = value;
    }

    public boolean isChecking() {
        return checking;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * 检查更新，传入回调时结果通过回调返回
     */
    public void checkUpdateWithCallback(final ResponseCallback<UpdateBean> callback) {
        // Without an Activity nothing can be shown, and an ongoing check, dialog or download
        // blocks a second request.
        if (activity == null || checking) {
            return;
        }

        checking = true;
        // 支持灰度升级
        io.reactivex.Observable<BaseData<UpdateBean>> rxObservable;
        ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        // The beta endpoint is used only when offline mode and gray updates are both on; otherwise
        // the normal check runs.
        if (commonInfoProvider.isOfflineMode() && AppConfig2.isGrayUpdateEnabled()) {
            rxObservable = AppApiRequests.checkUpdateBeta();
        } else {
            rxObservable = AppApiRequests.checkUpdate();
        }
        requestUpdate(rxObservable, callback);
    }

    public void setUpdateInfo(UpdateBean updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void requestUpdate(io.reactivex.Observable<BaseData<UpdateBean>> rxObservable, final ResponseCallback<UpdateBean> callback) {
        if (rxObservable != null) {
            rxObservable.compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<UpdateBean>() {
                @Override
                protected void onSuccess(UpdateBean data) {
                    // The bean is stored first, so hasNewVersion, onClick and the download code
                    // all read this response.
                    setUpdateInfo(data);
                    checking = false;
                    // With a callback the caller decides what to do and no dialog is shown;
                    // without one, the dialog appears only if the Activity is still alive.
                    if (callback != null) {
                        callback.onResponse(data);
                    } else {
                        if (activity != null && !activity.isFinishing()) {
                            showUpdateIfNeeded();
                        }
                    }
                }

                @Override
                protected void onError(int errorCode, String error, JsonObject response) {
                    checking = false;
                    if (callback != null) {
                        callback.onFailure(errorCode, error, response);
                    } else {
                        // Without a callback the only failure feedback is a toast of the server
                        // message.
                        ToastUtil.showShort(error);
                    }
                }
            });
        } else {
            // A null observable is reported as failure code 0 with an empty JSON object; with no
            // callback it ends silently.
            checking = false;
            if (callback != null) {
                callback.onFailure(0, "service is null", new JsonObject());
            }
        }
    }

    public void setShowNoUpdateTip(boolean showNoUpdateTip) {
        this.showNoUpdateTip = showNoUpdateTip;
    }

    /**
     * 根据返回的updateInfo判断是否升级，如果升级则显示升级框等待用户确认
     */
    public void showUpdateIfNeeded() {
        // 版本变化时
        if (hasNewVersion()) {
            // Automatic checks respect a skip recorded today for this user and version: the stored
            // value is compared with today's date as yyyyMMdd, so the prompt comes back the next
            // day.
            if (!manual) {
                // 今天已选择跳过该版本时不再提示
                String cancelDay = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid")
                        + updateInfo.version + cancelKeySuffix;
                if (TextUtils.equals(ConfigStorage.INSTANCE.getString(cancelDay), DateFormatUtils.format(new Date(), "yyyyMMdd"))) {
                    return;
                }
            }
            showUpdateDialog();
        } else {
            // Clears the flag for callers that reach here without going through requestUpdate,
            // then optionally tells the user the app is up to date.
            checking = false;
            if (showNoUpdateTip) {
                ToastUtil.showShort(AppContext.getApplication().getString(R.string.about_noupdate));
            }
        }
    }

    /**
     * 是否为新版本，包括：服务器无效、本地无效或不一致、比较是否大于
     */
    public boolean hasNewVersion() {
        // Returns false when either version is missing. Dot-separated segments are compared as
        // integers from the left, and the shorter version is padded with 0. For example, "2.10"
        // against "2.9.1" gives 2=2, then 10>9, so true; "3.0" against "3.0.0" is equal at every
        // step, so false.
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.version) && !TextUtils.isEmpty(localVersion)) {
            // 拆分版本字段
            String[] serverInfo = updateInfo.version.split("\\.");
            String[] currentInfo = localVersion.split("\\.");
            // 获取字段位数
            int serverLen = serverInfo.length;
            int currentLen = currentInfo.length;
            // 循环比较
            for (int i = 0; i < Math.max(serverLen, currentLen); i++) {
                // 位数不足的一方按0比较
                int service = i < serverLen ? StringUtil.toIntWithDefault(serverInfo[i], -1) : 0;
                int current = i < currentLen ? StringUtil.toIntWithDefault(currentInfo[i], -1) : 0;
                // Any segment that StringUtil.toIntWithDefault reads as -1 stops the comparison
                // and reports no update.
                if (service == -1 || current == -1) {
                    return false;
                }
                if (service != current) {
                    // 对比服务器版本号与当前版本号大小
                    return service > current;
                }
            }
        }
        return false;
    }

    /**
     * androiddialog关闭回调
     *
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the dialog by any means re-enables checks and dialogs.
        checking = false;
    }

    /**
     * androiddialog点击回调
     *
     * @param dialog
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The neutral button stores today's date under the per-user, per-version key, so automatic
        // checks skip this version until the date changes.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            String key = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid") + updateInfo.version + cancelKeySuffix;
            ConfigStorage.INSTANCE.putString(key, DateFormatUtils.format(new Date(), "yyyyMMdd"));
            checking = false;
            return;
        }
        // 下载地址为空时提示
        if (TextUtils.isEmpty(updateInfo.downloadurl)) {
            ToastUtil.showShort(AppContext.getApplication().getString(R.string.download_error));
            return;
        }

        // Opens the URL through a system chooser started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK; installAfterReturn is set only if the chooser starts.
        if (which == DialogInterface.BUTTON_NEGATIVE) { // 浏览器下载
            Intent t = new Intent();
            t.setAction(Intent.ACTION_VIEW);
            t.setData(Uri.parse(updateInfo.downloadurl));
            if (t.resolveActivity(AppContext.getApplication().getPackageManager()) != null) {
                try {
                    Intent newIntent = Intent.createChooser(t, AppContext.getApplication().getString(R.string.about_select_browser));
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplication().startActivity(newIntent);
                    installAfterReturn = true;
                } catch (Exception e) {
                    ToastUtil.showShort(AppContext.getApplication().getString(R.string.about_start_browser_error));
                }
            } else {
                ToastUtil.showShort(AppContext.getApplication().getString(R.string.about_no_browser));
            }
            return;
        }

        // If a stored standby version compares at or above the local one (compareVersion returns 0
        // or more), the URL goes to an ACTION_VIEW intent on the Activity instead of downloading
        // in-app.
        String standbyVersion = ConfigStorage.INSTANCE.getString("standby-update-version");
        if (activity != null
                && !TextUtils.isEmpty(standbyVersion)
                && AppConfig2.compareVersion(standbyVersion, localVersion) >= 0) {
            Intent intent = new Intent();
            // 通过隐式intent打开下载地址
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(updateInfo.downloadurl));
            activity.startActivity(intent);
            return;
        }

        // 绘制文件路径
        String fileName = downloadDir + updateInfo.version + ".apk";
        File file = new File(fileName);

        // 如果存在且md5一致
        if (isApkValid(file)) {
            installApk(file);
            return;
        }

        // Created once and reused for later downloads, and only when progress display was
        // requested; the user cannot cancel it.
        if (activity != null && progressDialog == null && showProgress) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIcon(R.mipmap.img_refresh_pic);
            progressDialog.setMessage(AppContext.getApplication().getString(R.string.update_downloading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        // 删除已存在的同名文件
        if (file.exists()) {
            file.delete();
        }

        // 构建下载任务
        com.liulishuo.okdownload.DownloadTask downloadTask = new com.liulishuo.okdownload.DownloadTask.Builder(updateInfo.downloadurl, file)
                .setMinIntervalMillisCallbackProcess(150)
                .setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(true)
                .setConnectionCount(1)
                .build();
        // Removing saved breakpoint data and cancelling any task with the same id forces a fresh
        // download instead of resuming into the deleted file.
        com.liulishuo.okdownload.OkDownload.with().breakpointStore().remove(downloadTask.getId());
        com.liulishuo.okdownload.OkDownload.with().downloadDispatcher().cancel(downloadTask.getId());
        downloadTask.enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {
            private long totalLength;

            @Override
            public void taskStart(com.liulishuo.okdownload.DownloadTask task) {
                // checking stays set for the whole download, so no dialog or new check starts
                // meanwhile.
                downloading = true;
                checking = true;
                if (showProgress && progressDialog != null) {
                    progressDialog.show();
                    progressDialog.reset();
                    progressDialog.updateProgress(0, 0.0);
                }
            }

            @Override
            public void infoReady(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint,
                                  com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // Total length reported for the download, -1 when unknown; progress reads it.
                totalLength = info.getTotalLength();
            }

            @Override
            public void progressBlock(com.liulishuo.okdownload.DownloadTask task, int blockIndex, long currentBlockOffset, com.liulishuo.okdownload.SpeedCalculator blockSpeed) {

            }

            @Override
            public void progress(com.liulishuo.okdownload.DownloadTask task, long currentOffset, com.liulishuo.okdownload.SpeedCalculator taskSpeed) {
                //计算百分比
                if (showProgress && progressDialog != null) {
                    // An unknown length switches the dialog to indeterminate. Otherwise the
                    // fraction is scaled to the dialog's maximum: 5 MB of 20 MB with a maximum of
                    // 100 gives 25. The second argument keeps only the digits and dots of the
                    // formatted total, so a label such as "20.0 MB" becomes 20.0.
                    if (totalLength == -1) {
                        progressDialog.setIndeterminate(true);
                    } else {
                        String size = FileProviderConfig.formatFileSize(totalLength);
                        float progress = (float) currentOffset / totalLength;
                        progressDialog.updateProgress((int) (progress * progressDialog.getMaxProgress()), Double.parseDouble(size.replaceAll("[^0-9.]", "")));
                    }
                }
            }

            @Override
            public void blockEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo info, com.liulishuo.okdownload.SpeedCalculator blockSpeed) {

            }

            @Override
            public void taskEnd(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause, Exception realCause, com.liulishuo.okdownload.SpeedCalculator taskSpeed) {
                // Every ending, including errors and cancellation, goes through onDownloadEnded.
                onDownloadEnded(task, cause);
            }

            @Override
            public void connectStart(com.liulishuo.okdownload.DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }
        });
    }

    /**
     * Synchronized and guarded by the downloading flag, so an end is processed once even if
     * taskEnd is reported again. On success it installs when no MD5 is configured or the file's
     * MD5 matches; on a mismatch it asks whether to install anyway.
     */
    private synchronized void onDownloadEnded(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause) {
        // 防止多次触发
        if (!downloading) {
            return;
        }
        downloading = false;

        // 清除task上绑定的tag
        task.setTag((Object) null);
        checking = false;

        // A missing Activity or any end cause other than COMPLETED counts as failure: the progress
        // dialog closes, a toast names the file, and the update dialog is offered again.
        if (activity == null || cause != com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            ToastUtil.showShort(task.getFilename() + AppContext.getApplication().getString(R.string.download_error));
            // 下载失败时重新提示升级
            if (activity != null || updateInfo.isforce == 1) {
                showUpdateDialog();
            }
            return;
        }

        // activity is non-null here because the failure branch above returns whenever it is null.
        if (progressDialog != null && progressDialog.isShowing()
                && !activity.isFinishing()) {
            progressDialog.dismiss();
        }

        File file = task.getFile();

        // 后台没有配置md5则直接安装
        if (TextUtils.isEmpty(updateInfo.md5)) {
            installApk(file);
        } else {
            // If hashing throws, md5 stays empty and cannot equal the non-empty server value, so
            // the mismatch prompt appears.
            String md5 = "";
            try {
                md5 = Md5Util.fileMd5(file);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // md5相同时直接安装
            if (TextUtils.equals(md5, updateInfo.md5)) {
                installApk(file);
            } else {
                if (activity != null) {
                    // Confirm installs the downloaded file as it is; cancel reopens the update
                    // dialog.
                    DialogUtils.showDialog(activity, activity.getString(R.string.prompt),
                            activity.getString(R.string.download_md5_error), true,
                            AppContext.getApplication().getBaseContext().getString(R.string.confirm),
                            AppContext.getApplication().getBaseContext().getString(R.string.cancel),
                            (dialog, which) -> confirmInstall(file, dialog, which),
                            (dialog, which) -> cancelUpdate(dialog, which));
                }
            }
        }
    }

    /**
     * 如果md5不正确，确认后安装当前文件
     *
     * @param file
     * @param dialog
     * @param which
     */
    private void confirmInstall(File file, DialogInterface dialog, int which) {
        installApk(file);
    }

    /**
     * 如果md5不正确，取消后重新显示升级框
     *
     * @param dialog
     * @param which
     */
    private void cancelUpdate(DialogInterface dialog, int which) {
        showUpdateDialog();
    }

    /**
     * 执行安装，如果已经切换到后台，则等待进入前台再启动安装
     *
     * @param apkFile
     */
    public void installApk(File apkFile) {
        // Installs only while the app is in the foreground; otherwise it defers to the foreground
        // listener through pendingInstall.
        if (AppManager.getInstance().isForeground()) {
            Intent intent = FileProviderConfig.buildInstallIntent(FileProviderConfig.getUriForFile(apkFile));
            AppContext.getApplication().startActivity(intent);
        } else {
            pendingInstall = true;
        }
    }

    /**
     * 显示升级对话框
     */
    public void showUpdateDialog() {
        // The guard is shared with checks and downloads; callers clear checking first when they
        // want the dialog again, as onDownloadEnded does.
        if (checking) {
            return;
        }

        checking = true;
        // Forced updates show the dialog over the current applet activity. When the version code
        // is above 0, they also close the applet tasks, and they hide the floating window.
        if (updateInfo.isforce == 1) {
            activity = AppletManager.getCurrentActivity();
            // 关闭所有小程序
            if (ServiceLocator.requireService(ICommonInfoProvider.class).getVersionCode() > 0) {
                AppletManager.finishOtherTasks();
                AppletManager.finishCurrentTask();
            }
            // 关闭所有悬浮框
            FloatAppletManager.hideFloatWindow();
        }

        // Forced dialogs pass 0 instead of 1 as the fourth argument and are not cancelable; this
        // class receives the clicks and the dismissal.
        DialogUtils.showMessageDialog(activity, R.mipmap.img_update_pic, 0,
                updateInfo.isforce == 1 ? 0 : 1,
                AppContext.getApplication().getString(R.string.about_hasnew) + ":V" + updateInfo.version,
                updateInfo.updatedesc, updateInfo.isforce != 1,
                AppContext.getApplication().getString(R.string.update_now),
                AppContext.getApplication().getString(R.string.about_skip_browser),
                this, this, this);
    }

    /**
     * 验证md5
     *
     * @param file
     * @return
     */
    private Boolean isApkValid(File file) {
        // A missing MD5 or a missing file means invalid, so without a configured MD5 an existing
        // file is always downloaded again.
        if (!TextUtils.isEmpty(updateInfo.md5) && file.exists()) {
            String md5 = "";
            try {
                md5 = Md5Util.fileMd5(file);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return TextUtils.equals(md5, updateInfo.md5);
        }
        return false;
    }

    /**
     * Drops the Activity, which makes later checks return at once, and unregisters the foreground
     * listener as destroy does.
     */
    public void release() {
        if (activity != null) {
            activity = null;
        }
        if (activityListener != null) {
            AppManager.getInstance().removeAppStateListener(activityListener);
        }
    }

}
