/*
 * Process-wide singleton that holds the pending shared file path and the plugin appId the file is
 * sent through. resolveFilePath fills filePath from an incoming share intent, copying the content
 * into the cache directory when the path is missing or unreadable. restartWithFile hands the path
 * to a fresh launch, SendToPresenter.sendTo reads both fields, and clearFilePath empties the path
 * when the send page is destroyed. The remaining helpers open the file manager, building a back
 * stack when the app has no running task.
 */
package com.quaralia.app.widget.sendto;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import com.quaralia.app.common.ImSession;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.AppCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 管理待分享文件的路径和分享目标
 */
public class SendToManager {

    /**
     * Both fields start empty and are shared by every caller; appId is set only by saveAppId.
     */
    public String appId = "";
    public String filePath = "";

    private static volatile SendToManager instance;

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * locked check stops two threads from both creating one. volatile makes the finished instance
     * visible to other threads.
     */
    public static SendToManager getInstance() {
        if (instance == null) {
            synchronized (SendToManager.class) {
                if (instance == null) {
                    instance = new SendToManager();
                }
            }
        }
        return instance;
    }

    /**
     * 以当前IM类型作为分享目标的appId保存
     */
    public void saveAppId() {
        appId = ImSession.getInstance().getImType();
    }

    /**
     * 关闭所有Activity，携带待分享文件路径重新启动应用
     * 
     * @param context
     */
    public void restartWithFile(Context context) {
        // Finishes every tracked activity before launching, then finishes context as well; context
        // must be an Activity for that last cast.
        for (Activity activity : AppManager.getInstance().getActivityStack()) {
            activity.finish();
        }
        try {
            Intent intent = ActivityUtil.getLaunchIntent(context);
            // The relaunch carries filePath under sendto_sendfileurl; any failure building or
            // starting the intent is printed and swallowed.
            intent.putExtra("sendto_sendfileurl", filePath);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Activity) context).finish();
    }

    /**
     * 检查是否包含待分享文件路径
     * 
     * @return
     */
    public Boolean hasFilePath() {
        return !TextUtils.isEmpty(filePath);
    }

    /**
     * 清空待分享文件路径
     */
    public void clearFilePath() {
        filePath = "";
    }

    /**
     * 不选择联系人、群，显示文件管理器，并关闭当前Activity
     */
    public void openFileManager(Activity activity) {
        startIntentWithBackStack(activity, new Intent(activity, FileManageActivity.class));
        activity.finish();
    }

    /**
     * 打开Activity，应用未运行时先设置返回堆栈
     * 
     * @param context
     */
    public void startIntentWithBackStack(Context context, Intent intent) {
        // Without a running task, the parent stack declared for the target component is built
        // first so that back leads there. Otherwise setFlags replaces any existing flags with
        // NEW_TASK.
        if (!isAppRunning(context)) {
            TaskStackBuilder.create(context)
                    //设置返回堆栈 表明按返回键返回到指定activity
                    .addParentStack(intent.getComponent()).addNextIntent(intent).startActivities();
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 running tasks and returns true as soon as one has a base activity
        // from this package.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        if (list.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;

    }

    /**
     * 从分享的Intent中解析待分享文件路径
     * 
     * @param intent
     */
    public void resolveFilePath(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        if (TextUtils.equals(action, Intent.ACTION_SEND)) {
            // For ACTION_SEND, the EXTRA_STREAM uri is moved into the intent's data, where both
            // getPathFromIntent and copyUriToCache read it.
            if (bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)) {
                Uri uri = bundle.getParcelable(Intent.EXTRA_STREAM);
                intent.setData(uri);
            }

        }
        filePath = FileProviderConfig.getPathFromIntent(AppContext.getApplication(), intent);
        File file = new File(filePath);
        if (file.exists()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !file.canRead()) {
                //大于等于api 30且文件无权限，将文件拷贝到Cache目录中
                filePath = copyUriToCache(intent.getData());
            }
        } else {
            // A path that does not exist is replaced by a cache copy. If copying fails, filePath
            // ends up empty and hasFilePath returns false.
            filePath = copyUriToCache(intent.getData());
        }

    }

    private static String copyUriToCache(Uri uri) {
        Cursor returncursor = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            returncursor = AppContext.getApplication().getContentResolver().query(uri, null, null, null, null);
            int nameIndex = returncursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returncursor.moveToFirst();
            //只取文件名部分，避免写到缓存目录之外
            String name = new File(returncursor.getString(nameIndex)).getName();
            input = AppContext.getApplication().getContentResolver().openInputStream(uri);
            // Copies into AppCacheUtil's cache directory, creating it if needed. An earlier file
            // of the same name is deleted, so two shares named report.pdf leave only the latest.
            String ss = AppCacheUtil.getCacheDir();
            File filecache = new File(ss);
            if (!filecache.exists()) {
                filecache.mkdirs();
            }
            File file = new File(ss, name);
            if (file.exists()) {
                file.delete();
            }
            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }

            try {
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any exception, for example from the query or a stream, returns an empty path; the
            // finally block closes whatever was opened.
            e.printStackTrace();
            return "";
        } finally {
            if (returncursor != null) {
                returncursor.close();
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
