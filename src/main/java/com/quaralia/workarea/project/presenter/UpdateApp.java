/*
 * Checks the server for a newer app version, shows an update dialog, and either opens the download
 * link in a browser or downloads the APK with OkDownload and launches the installer. A check runs
 * from checkUpdate through the request observer, which stores the result via setUpdateInfo, then
 * to updateOrNot and showUpdateDialog, whose buttons call onClick; a download's end callback goes
 * to solveTaskEnd. The shared flag waitingUpdate keeps a second check or a second dialog from
 * starting while one is in progress. The flag tasking makes sure each started download is handled
 * only once at its end.
 */
package com.quaralia.workarea.project.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.Md5Util;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.AppContext;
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
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.widget.UpdateDialog;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 更新APK模块
 */
public class UpdateApp implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    //page层接口
    private PageHost pageControl;
    /**
     * Read once in the constructor and used as the local side of every version comparison.
     */
    private final String localVersionname;
    private UpdateBean updateInfo;
    /**
     * Busy flag: set while a check, dialog or download is in progress, and cleared on error,
     * success, dismiss, ignore or download end.
     */
    private boolean waitingUpdate = false;
    /**
     * When false, updateOrNot stays silent if no newer version exists.
     */
    private boolean showToast = true;
    /**
     * Must be set before the download starts, because it controls both whether the progress dialog
     * is created and whether it is updated.
     */
    private boolean showProgressDialog = false;
    /**
     * Created lazily on the first download, then reused for later downloads.
     */
    private ProgressDialog progressDialog;

    /**
     * The version name is taken from the host's context at construction, so pageControl must not
     * be null here.
     */
    public UpdateApp(PageHost pageControl) {
        this.pageControl = pageControl;
        this.localVersionname = ActivityUtil.getVersionName(this.pageControl.getContext());
    }


    /**
     * Check with no callback: the result is handled by updateOrNot, which shows the dialog or the
     * "no update" message.
     */
    public void checkUpdate() {
        checkUpdate(null);
    }

    /**
     * When true, the daily "ignore" date is bypassed so a manual check always reaches the server.
     */
    private boolean isFromAbout;

    public void setFromAbout(boolean isFromAbout) {
        this.isFromAbout = isFromAbout;
    }

    public boolean isWaitingUpdate() {
        return waitingUpdate;
    }

    public void setWaitingUpdate(boolean waitingUpdate) {
        this.waitingUpdate = waitingUpdate;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    /**
     * Config key holding the yyyyMMdd date on which the user last ignored an update.
     */
    private final String UPDATECANCEL = "UpdateCancel";

    /**
     * The check is skipped when no page is attached or another check/dialog/download is already
     * running.
     */
    public void checkUpdate(ResponseCallback<UpdateBean> callBack) {
        if (pageControl != null && !waitingUpdate) {
            // If the user ignored an update today (stored date equals today's yyyyMMdd), automatic
            // checks stay quiet until the next day.
            if (!isFromAbout && TextUtils.equals(ConfigStorage.INSTANCE.getString(UPDATECANCEL), DateFormatUtils.format(new Date(), "yyyyMMdd"))) {
                return;
            }
            // Set before the request so repeated calls during the network round trip return early.
            waitingUpdate = true;
            // Offline mode combined with gray-update enabled selects the beta endpoint; every
            // other combination uses the normal endpoint.
            if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode() && AppConfig2.isGrayUpdateEnabled()) {
                checkUpdate(AppApiRequests.checkUpdateBeta(), callBack);
            } else {
                checkUpdate(AppApiRequests.checkUpdate(), callBack);
            }
        }
    }

    /**
     * Public overload that takes any request observable; a null observable reports failure code 0
     * to the callback and clears the busy flag.
     */
    public void checkUpdate(Observable<BaseData<UpdateBean>> service, ResponseCallback<UpdateBean> callBack) {
        if (service != null) {
            service.compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<UpdateBean>() {
                        @Override
                        protected void onError(int error_code, String msg, JsonObject s) {
                            waitingUpdate = false;
                            if (callBack != null) {
                                callBack.onFailure(error_code, msg, s);
                            } else if (pageControl != null) {
                                pageControl.showMessage(msg);
                            }
                        }

                        @Override
                        protected void onSuccess(UpdateBean s) {
                            // The flag is cleared before updateOrNot so that showUpdateDialog's
                            // guard lets the dialog open.
                            setUpdateInfo(s);
                            waitingUpdate = false;
                            if (callBack != null) {
                                // The callback gets null; callers read the result through hasNew
                                // or updateOrNot on this object, which already holds it.
                                callBack.onResponse(null);
                            } else if (pageControl != null && pageControl.getActivity() != null && !pageControl.getActivity().isFinishing()) {
                                updateOrNot();
                            }
                        }
                    });
        } else {
            waitingUpdate = false;
            if (callBack != null) {
                callBack.onFailure(0, "service is null", new JsonObject());
            }
        }
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void setUpdateInfo(UpdateBean updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Requires updateInfo to be set, usually by the check's success handler.
     */
    public void updateOrNot() {
        if (hasNew()) {
            showUpdateDialog();
        } else {
            waitingUpdate = false;
            if (pageControl != null && showToast) {
                pageControl.showMessage(pageControl.getContext().getString(R.string.about_noupdate));
            }
        }
    }

    /**
     * Compares dot-separated numeric parts left to right, and a missing part counts as 0. For
     * example, server "2.10.1" against local "2.9" gives 2 = 2, then 10 > 9, so true. "2.1"
     * against "2.1.0" never finds a difference and gives false.
     */
    public boolean hasNew() {
        boolean hasNew = false;
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.version) && !TextUtils.isEmpty(localVersionname)) {
            String[] serverArg = updateInfo.version.split("\\.");// 服务器
            String[] localArg = localVersionname.split("\\.");// 当前版本号
            int serverLen = serverArg.length;
            int localLen = localArg.length;
            for (int i = 0; i < Math.max(serverLen, localLen); i++) {
                int serverInt = 0;
                int localInt = 0;
                if (i < serverLen) {
                    serverInt = StringUtil.toIntWithDefault(serverArg[i], -1);
                }
                if (i < localLen) {
                    localInt = StringUtil.toIntWithDefault(localArg[i], -1);
                }
                // A part that does not parse as an int becomes -1 and ends the comparison with
                // false.
                if (serverInt == -1 || localInt == -1) {
                    break;
                }
                if (serverInt > localInt) {
                    hasNew = true;
                    break;
                } else if (serverInt < localInt) {
                    break;
                }

            }
        }

        return hasNew;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal of the update dialog frees the busy flag so a later check can run.
        waitingUpdate = false;
    }

    /**
     * The which value picks the action. NEUTRAL means ignore for today, and NEGATIVE means open
     * the URL in a browser. Any other value, including the 0 sent by the dialog's update button,
     * goes on to the standby-URL check or the in-app download.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            ConfigStorage.INSTANCE.putString(UPDATECANCEL, DateFormatUtils.format(new Date(), "yyyyMMdd"));
            waitingUpdate = false;//忽略当前更新
            return;
        }
        // An empty download URL stops every action except ignore.
        if (pageControl != null && TextUtils.isEmpty(updateInfo.downloadurl)) {
            ToastUtil.showShort(pageControl.getContext().getString(R.string.download_error));
            return;
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(updateInfo.downloadurl);
            intent.setData(uri);
            if (intent.resolveActivity(AppContext.getApplication().getPackageManager()) != null) {
                try {
                    Intent openUrl = Intent.createChooser(intent, AppContext.getApplication().getString(R.string.about_select_browser));
                    // NEW_TASK is needed because the chooser is started from the application
                    // context, not an activity.
                    openUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplication().startActivity(openUrl);
                } catch (Exception e) {
                    ToastUtil.showShort(AppContext.getApplication().getString(R.string.about_start_browser_error));
                }
            } else {
                ToastUtil.showShort(AppContext.getApplication().getString(R.string.about_no_browser));
            }
            return;
        }
//        显示备用更新地址
        String standUpdateVersion = ConfigStorage.INSTANCE.getString("standby-update-version");
        // If a stored standby version is at least the local version, the URL opens directly in a
        // browser from the activity, with no in-app download.
        if (pageControl != null && !TextUtils.isEmpty(standUpdateVersion) && AppConfig2.compareVersion(standUpdateVersion, localVersionname) >= 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(updateInfo.downloadurl);
            intent.setData(uri);
            pageControl.getActivity().startActivity(intent);
            return;
        }

        //实例化对象
        if (pageControl != null && progressDialog == null && showProgressDialog) {
            progressDialog = new ProgressDialog(pageControl.getContext());
            progressDialog.setIcon(R.mipmap.img_refresh_pic);
            progressDialog.setMessage(pageControl.getContext().getString(R.string.update_downloading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        String filePath = AppCacheUtil.getDownloadDir() + updateInfo.version + ".apk";
        File saveFile = new File(filePath);
        // Deleting any earlier file for this version, removing its breakpoint record and
        // cancelling a running task with the same id make each download start from zero.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        // One connection, progress callbacks at most every 150 ms, delivered on the UI thread so
        // the dialog can be touched directly.
        DownloadTask task = new DownloadTask.Builder(updateInfo.downloadurl, saveFile).setMinIntervalMillisCallbackProcess(150).setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(true).setConnectionCount(1).build();
        OkDownload.with().breakpointStore().remove(task.getId());
        OkDownload.with().downloadDispatcher().cancel(task.getId());

        task.enqueue(new DownloadListener4WithSpeed() {
            private long totalLength;

            @Override
            public void taskStart(DownloadTask task) {
                // Marks this task as live; solveTaskEnd ignores end events unless this was set.
                tasking = true;
                waitingUpdate = true;
                if (showProgressDialog && progressDialog != null) {
                    progressDialog.show();
                    progressDialog.reset();
                    progressDialog.updateProgress(0, 0.0);
                }
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex,
                                     @NonNull Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex,
                                   int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info,
                                  boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // Total size from the server; -1 means the length is unknown.
                totalLength = info.getTotalLength();
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator cause) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator cause) {
                if (showProgressDialog && progressDialog != null) {
                    // With no known length the dialog shows indeterminate progress instead of a
                    // ratio.
                    if (totalLength == -1) {
                        progressDialog.setIndeterminate(true);
                    } else {
                        String progressSize = FileProviderConfig.formatSize(totalLength);
                        // Example: 5 MB of 20 MB is a ratio of 0.25, so a max progress of 100
                        // gives 25. The size string keeps only digits and dots, so "20.5 MB"
                        // becomes 20.5.
                        float ratio = currentOffset / (float) totalLength;
                        progressDialog.updateProgress((int) (progressDialog.getMaxProgress() * ratio), Double.parseDouble(progressSize.replaceAll("[^0-9.]", "")));
                    }
                }
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator cause) {

            }

            @Override
            public void taskEnd(DownloadTask task, @NonNull EndCause cause,
                                @Nullable Exception realCause, @NonNull SpeedCalculator model) {
                solveTaskEnd(task, cause);
            }
        });
    }

    private boolean tasking = false;

    /**
     * Synchronized together with the tasking check, so overlapping end events run the finish logic
     * only once.
     */
    private synchronized void solveTaskEnd(DownloadTask task, EndCause cause) {
        if (!tasking) return;
        tasking = false;
        task.setTag(null);
        waitingUpdate = false;
        if (pageControl != null && cause == EndCause.COMPLETED) {
            if (progressDialog != null && progressDialog.isShowing() && pageControl.getActivity() != null && !pageControl.getActivity().isFinishing()) {
                progressDialog.dismiss();
            }
            if (pageControl.getContext() == null) {
                return;
            }
            final File saveFile = task.getFile();
            // With no md5 from the server, the file is installed without a check.
            if (TextUtils.isEmpty(updateInfo.md5)) {
                pullUpInstallActivity(saveFile);
            } else {
                String apkMd5 = "";
                // If hashing throws, apkMd5 stays empty, does not match, and the mismatch prompt
                // is shown.
                try {
                    apkMd5 = Md5Util.fileMd5(saveFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(apkMd5, updateInfo.md5)) {
                    pullUpInstallActivity(saveFile);
                } else {
                    Activity activity = pageControl.getActivity();
                    if (activity != null) {
                        // Mismatch prompt: confirm installs the file anyway, and cancel reopens
                        // the update dialog so the user can retry.
                        DialogUtils.showDialog(
                                activity,
                                activity.getString(R.string.prompt),
                                activity.getString(R.string.download_md5_error),
                                true,
                                AppContext.getApplication().getString(R.string.confirm),
                                AppContext.getApplication().getString(R.string.cancel),
                                (dialog, which) -> {
                                    pullUpInstallActivity(saveFile);
                                },
                                (dialog, which) -> showUpdateDialog()
                        );
                    }
                }
            }
        } else {
            // Any end other than COMPLETED, such as an error or a cancel, shows the file name with
            // an error toast and reopens the update dialog. This works because waitingUpdate was
            // already cleared above.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (pageControl != null) {
                ToastUtil.showShort(task.getFilename() + pageControl.getContext().getString(R.string.download_error));
                showUpdateDialog();
            }
        }
    }

    /**
     * Starts the system installer from the application context, using a FileProvider URI for the
     * file.
     */
    public void pullUpInstallActivity(File saveFile) {
        Intent i = FileProviderConfig.createInstallIntent(FileProviderConfig.getFileUri(saveFile));
        AppContext.getApplication().startActivity(i);
    }

    /**
     * The guard and the flag set here keep a second dialog from stacking while one is open.
     */
    public void showUpdateDialog() {
        if (!waitingUpdate) {
            waitingUpdate = true;
            Activity activity = pageControl.getActivity();
            // A forced update (isforce 1) closes applet tasks when the provider reports a version
            // code above 0, hides the floating applet window, and makes the dialog
            // non-cancellable.
            if (updateInfo.isforce == 1) {
                AppletManager.getCurrentActivity();
                if (ServiceLocator.requireService(ICommonInfoProvider.class).getVersionCode() > 0) {
                    AppletManager.finishOtherTasks();
                    AppletManager.finishCurrentTask();
                }
                FloatAppletManager.hideFloatWindow();
            }
            UpdateDialog dialog = new UpdateDialog(pageControl.getContext().getString(R.string.about_hasnew) + ":V" + updateInfo.version,
                    updateInfo.updatedesc, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The update button passes 0 as which, so onClick goes on to the download
                    // path.
                    UpdateApp.this.onClick(null, 0);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ignore button clears the flag and then records today's date through the
                    // NEUTRAL branch.
                    waitingUpdate = false;
                    UpdateApp.this.onClick(null, DialogInterface.BUTTON_NEUTRAL);
                }
            }, updateInfo.isforce == 0);
            // The host activity must be a FragmentActivity, or this cast throws
            // ClassCastException.
            dialog.show(((FragmentActivity) pageControl.getActivity()).getSupportFragmentManager());
        }
    }

    /**
     * Drops the page reference; later callbacks check for null and skip their UI work.
     */
    public void onDestroy() {
        if (pageControl != null) {
            pageControl = null;
        }
    }
}
