/*
 * Captures a WebView as a bitmap for a JS bridge call and reports the image path back through the
 * bridge Callback. One shared singleton holds the arguments stored by init, so init must run
 * before capture, and a later init replaces them for every caller. For any mode other than "1",
 * capture flattens the returned bitmap onto white, writes it as JPEG under the DCIM camera folder
 * and tells the media scanner. For mode "1" the task itself writes to savePath/fileName. Both
 * paths flash a white overlay and send the path under the key picPath.
 */
package com.quaralia.ejs.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.screenshot.callback.ScreenshotCallback;
import com.quaralia.ejs.screenshot.callback.ScreenshotCallbackAdapter;
import com.quaralia.ejs.screenshot.manager.ScreenshotTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明：通过插件调js截屏
 */
public class WebScreenshot {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WebScreenshot instance;
    private String savePath = "";
    private String mode; // 0：自动保存相册； 1：自定义路径
    private String fileName; // 文件名：如test.png
    private WebView webView;
    private Context context;
    private Activity activity;
    private Callback callback;
    private Bitmap screenshot;

    public static WebScreenshot getInstance() {
        if (instance == null) {
            synchronized (WebScreenshot.class) {
                if (instance == null) {
                    instance = new WebScreenshot();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化开始，传入所需的webview、保存路径、模式和文件名
     */
    public WebScreenshot init(WebView view, String savePath,
                              String mode, String fileName, Activity activity,
                              Callback callback) {
        // context and activity get the same object: context builds views, tasks and broadcasts,
        // and activity hosts the overlay. Returning this lets calls chain as init(...).capture().
        this.context = activity;
        this.mode = mode;
        this.webView = view;
        this.callback = callback;
        this.savePath = savePath;
        this.fileName = fileName;
        this.activity = activity;
        return this;
    }

    /**
     * Shows a full-size white layout as a shutter effect and removes it 300 ms later; it changes
     * the view hierarchy, so it has to run on the UI thread.
     */
    private void flashScreen() {
        // 闪屏动画
        final RelativeLayout rv = new RelativeLayout(context);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rv.setLayoutParams(layoutParams);
        rv.setBackgroundColor(Color.WHITE);
        activity.addContentView(rv, layoutParams);
        // addContentView puts rv in the activity's content container, and that parent is used both
        // to post the delayed removal and to remove rv.
        final ViewGroup parent = (ViewGroup) rv.getParent();
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(rv);
            }
        }, 300);
    }


    /**
     * 保存图片
     */
    private void saveBitmap() {
        //screenshot  截图生成的bitmap对象
        flashScreen();

        //保存截图文件
        String pathImage = getDCIMDirPath();
        // If the camera folder is missing and cannot be made, the path falls back to external
        // storage/app folder/screenshot/; if that also fails, only a toast is shown, and opening
        // the file below throws into the catch branch.
        File path = new File(pathImage);
        if (!path.exists()) {
            boolean flag = path.mkdirs();
            if (!flag) {
                pathImage = Environment.getExternalStorageDirectory().getPath()
                        + "/"
                        + ActivityUtil.getAppFolderName(AppContext
                        .getApplication())
                        + "/screenshot/";// 保存的路径
                // 判断根目录是否存在，不存在则新建文件夹
                File dir = new File(pathImage);
                // 判断新建文件夹是否存在，不存在则新建文件夹
                if (!dir.exists() && !dir.mkdirs()) {
                    ToastUtil.showShort("文件创建失败！");
                }
            }
        }
        // fileName is used as given, so the caller picks the extension; the bytes written are JPEG
        // whatever the name says.
        File file = new File(pathImage, fileName);
        Bitmap viewBitmap = screenshot;
        if (viewBitmap != null) {
            try {
                // Drawing onto a new ARGB canvas filled with white makes transparent pixels white,
                // because JPEG stores no alpha.
                Bitmap bit = Bitmap.createBitmap(viewBitmap.getWidth(),
                        viewBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas cas = new Canvas(bit);

                cas.drawColor(Color.WHITE);// 白色

                cas.drawBitmap(viewBitmap, 0, 0, null);

                OutputStream fos = new FileOutputStream(file);
                bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();

                // 通知图库更新
                Intent scannerIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                scannerIntent.setData(contentUri);
                context.sendBroadcast(scannerIntent);
            } catch (Exception e) {
                callback.applyFail("创建失败");
                return;
            }

            // savePath is overwritten with the full file path, and that is the value reported as
            // picPath.
            savePath = file.getAbsolutePath();

            if (callback != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("picPath", savePath);
                callback.applySuccess(data);
            }
        }
    }

    /**
     * Gives external storage/DCIM/Camera/ with a trailing separator, so new File(pathImage,
     * fileName) resolves inside it.
     */
    private String getDCIMDirPath() {
        return Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
    }

    /**
     * Kept in a field so each callback can release the task that called it; the callbacks read it
     * after build has assigned it.
     */
    private ScreenshotTask task = null;

    /**
     * 调用capture开始截屏
     */
    public void capture() {
        // TextUtils.equals accepts null, so a null mode takes the gallery branch like any value
        // other than "1".
        if (!TextUtils.equals(mode, "1")) {
            task = new ScreenshotTask.Builder(context)
                    .setWebView(webView)
                    .setCallback(new ScreenshotCallbackAdapter() {
                        @Override
                        public void onCaptureFinish(Bitmap bitmap, boolean isPartial) {
                            screenshot = bitmap;
                            saveBitmap();
                            task.release();
                        }

                        @Override
                        public void onCaptureError(int errorCode, String errorMsg) {
                            if (callback != null) {
                                callback.applyFail("截图失败");
                            }
                            task.release();
                        }
                    })
                    .build();
            if (task != null) {
                task.start();
            }
        } else {
            //保存到自定义路径即可
            ToastUtil.showShort("正在处理，请稍等...");
            // Here the task is set to write the file to savePath/fileName itself, so the finish
            // callback only releases, flashes and reports that path rebuilt from the same fields.
            task = new ScreenshotTask.Builder(context)
                    .setWebView(webView)
                    .setSaveToFile(true)
                    .setFilePath(new File(savePath, fileName).getAbsolutePath())
                    .setCallback(new ScreenshotCallback() {
                        @Override
                        public void onCaptureStart() {

                        }

                        @Override
                        public void onCaptureFinish(Bitmap bitmap, boolean isPartial) {
                            screenshot = bitmap;
                            task.release();
                            flashScreen();
                            if (callback != null) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("picPath", new File(savePath, fileName).getAbsolutePath());
                                callback.applySuccess(data);
                            }
                        }

                        @Override
                        public void onCaptureError(int errorCode, String errorMsg) {
                            if (callback != null) {
                                callback.applyFail("截图失败");
                            }
                            task.release();
                        }
                    }).build();
            if (task != null) {
                task.start();
            }
        }
    }
}
