/*
 * Exposes device functions to a web page through the JS bridge: provideMethodNames lists the
 * callable names, and callMethod routes each name to the public handler with the same name.
 * Handlers read arguments from the JSON data with optXxx defaults, act through the host's page
 * control or the application context, and answer with applySuccess, a result map or applyFail.
 * Some answer later: from a new thread, a delayed post, a TaskExecutor task, an OkHttp callback or
 * a shake event. The only instance state is beep's SoundPool. The virtual-location check runs
 * getVirtualPosApp, then a bundled or downloaded list, then isHasVirtualApp.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.WindowManager;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.FrmFunDelegatorUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.shake.ShakeListener;
import com.quaralia.core.util.shake.ShakeManager;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.text.DateFormatUtils;
import com.quaralia.ejs.R;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.component.a.SimDialer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DeviceApi implements IBridgeImpl {
    public static String RegisterName="device";
    /**
     * Holds the pool from the most recent beep so that the next beep can release it first; this
     * instance holds at most one pool at a time.
     */
    private SoundPool beepPool;
    /**
     * Each name here must match a case label in callMethod exactly, because that switch is the
     * only route from a name to its handler.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> api = new ArrayList<>();
        api.add("setOrientation");
        api.add("setZoomControl");
        api.add("getDeviceId");
        api.add("getMacAddress");
        api.add("getScreenInfo");
        api.add("getVendorInfo");
        api.add("callPhone");
        api.add("sendMsg");
        api.add("closeInputKeyboard");
        api.add("isTablet");
        api.add("sendTo");
        api.add("getNetWorkInfo");
        api.add("beep");
        api.add("vibrate");
        api.add("shakeEnable");
        api.add("shakeDisable");
        api.add("checkPermissions");
        api.add("requestPermissions");
        api.add("goAppSetting");
        api.add("setEnableShot");
        api.add("getDeviceInfo");
        api.add("isHasVirtualPosApp");
        return api;
    }

    /**
     * Matching is exact and case-sensitive; an unknown name falls to the default branch and
     * returns without calling the callback, so the page gets no reply.
     */
    @Override
    public void callMethod(String methodName, EJSPageHost host, EJSWebView ejsWebView, JSONObject data, Callback callback) {
        switch (methodName){
            case "setOrientation":
                setOrientation(host, ejsWebView, data, callback);
                break;
            case "setZoomControl":
                setZoomControl(host, ejsWebView, data, callback);
                break;
            case "getDeviceId":
                getDeviceId(host, ejsWebView, data, callback);
                break;
            case "getMacAddress":
                getMacAddress(host, ejsWebView, data, callback);
                break;
            case "getScreenInfo":
                getScreenInfo(host, ejsWebView, data, callback);
                break;
            case "getVendorInfo":
                getVendorInfo(host, ejsWebView, data, callback);
                break;
            case "callPhone":
                callPhone(host, ejsWebView, data, callback);
                break;
            case "sendMsg":
                sendMsg(host, ejsWebView, data, callback);
                break;
            case "closeInputKeyboard":
                closeInputKeyboard(host, ejsWebView, data, callback);
                break;
            case "isTablet":
                isTablet(host, ejsWebView, data, callback);
                break;
            case "sendTo":
                sendTo(host, ejsWebView, data, callback);
                break;
            case "getNetWorkInfo":
                getNetWorkInfo(host, ejsWebView, data, callback);
                break;
            case "beep":
                beep(host, ejsWebView, data, callback);
                break;
            case "vibrate":
                vibrate(host, ejsWebView, data, callback);
                break;
            case "shakeEnable":
                shakeEnable(host, ejsWebView, data, callback);
                break;
            case "shakeDisable":
                shakeDisable(host, ejsWebView, data, callback);
                break;
            case "checkPermissions":
                checkPermissions(host, ejsWebView, data, callback);
                break;
            case "requestPermissions":
                requestPermissions(host, ejsWebView, data, callback);
                break;
            case "goAppSetting":
                goAppSetting(host, ejsWebView, data, callback);
                break;
            case "setEnableShot":
                setEnableShot(host, ejsWebView, data, callback);
                break;
            case "getDeviceInfo":
                getDeviceInfo(host, ejsWebView, data, callback);
                break;
            case "isHasVirtualPosApp":
                isHasVirtualPosApp(host, ejsWebView, data, callback);
                break;
            default:
                break;
        }
    }
    public void setOrientation(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        // Defaults to 1 when the key is absent. The value goes straight to
        // setRequestedOrientation, and the accepted range of -1 to 14 spans Android's ActivityInfo
        // orientation constants from unspecified to locked. For example, 15 fails with the range
        // message and leaves the orientation unchanged.
        int orientation = data.optInt("orientation", 1);
        if (orientation < -1 || orientation > 14) {
            callback.applyFail("orientation值超出范围，请设置-1到14");
        } else {
            host.getPageControl().getActivity().setRequestedOrientation(orientation);
            callback.applySuccess();
        }
    }

    //设置是否显示缩放控件
    public void setZoomControl(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        String isShow = data.optString("isShow");
        // Only the exact string "1" shows the zoom buttons; a missing key reads as an empty string
        // and, like any other value, hides them.
        ejsWebview.getSettings().setDisplayZoomControls("1".equals(isShow));
        callback.applySuccess();

    }

    //获取设备id
    public void getDeviceId(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("deviceId", DeviceUtil.getDeviceId(AppContext.getApplication()));
        callback.applySuccess(result);

    }

    //获取mac地址
    public void getMacAddress(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("macAddress", DeviceUtil.getMacAddress());
        callback.applySuccess(result);

    }

    //获取屏幕信息
    public void getScreenInfo(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        // Joins p.x and p.y with '*', e.g. x 1080 and y 2340 give "1080*2340".
        Point p = DeviceUtil.getScreenSize(AppContext.getApplication());
        Map<String, Object> result = new HashMap<>();
        result.put("pixel", p.x + "*" + p.y);
        callback.applySuccess(result);

    }

    //获取设备信息
    public void getVendorInfo(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        // uaInfo becomes "android <manufacturer> <model>", and the remaining keys come from the
        // same DeviceUtil helpers that getScreenInfo and getDeviceId use.
        String model = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        result.put("uaInfo", "android " + model);
        Point p = DeviceUtil.getScreenSize(AppContext.getApplication());
        result.put("pixel", p.x + "*" + p.y);
        result.put("deviceId", DeviceUtil.getDeviceId(AppContext.getApplication()));
        result.put("netWorkType", DeviceUtil.getNetWorkType(AppContext.getApplication()));
        callback.applySuccess(result);
    }

    //拨打电话
    public void callPhone(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        String phoneNum = data.optString("phoneNum");
        // Success is sent as soon as the dialing helper returns; a missing phoneNum is passed on
        // as an empty string.
        SimDialer.dialWithSimChoice(host.getPageControl().getActivity(), phoneNum);
        callback.applySuccess();
    }

    //发短信
    public void sendMsg(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        String phoneNum = data.optString("phoneNum");
        String message = data.optString("message");
        FrmFunDelegatorUtil.INSTANCE.getDelegate().sendSms(host.getPageControl().getActivity(), phoneNum, message);
        callback.applySuccess();
    }

    //关闭软键盘
    public void closeInputKeyboard(final EJSPageHost host, final EJSWebView ejsWebview, JSONObject data, final Callback callback) {
        // Waits 200 ms on the web view's message queue before hiding the keyboard; if the page
        // control is null by then, nothing is hidden and the callback is not called.
        ejsWebview.postDelayed(() -> {
            PageHost pageHost1 = host.getPageControl();
            if (pageHost1 != null) {
                DeviceUtil.hideSoftKeyboard(pageHost1.getActivity());
                callback.applySuccess();
            }
        }, 200);
    }

    //获取是否是平板
    public void isTablet(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        // Reported as the integer 1 or 0, not as a boolean.
        result.put("isTablet", DeviceUtil.isTablet(AppContext.getApplication()) ? 1 : 0);
        callback.applySuccess(result);
    }

    //分享
    public void sendTo(final EJSPageHost host, final EJSWebView ejsWebview, JSONObject data, final Callback callback) {
        //文字内容
        final String title = data.optString("title");
        //链接地址
        final String url = data.optString("url");
        //图片Base64信息
        final String imgBase64 = data.optString("imgBase64");
        //图片地址
        final String imgURL = data.optString("imgURL");
        //SD路径（绝对路径）
        final String sdPath = data.optString("sdPath");
        // The intent is built and the chooser started on a new thread, so success or failure
        // reaches the page after callMethod has returned.
        new Thread(() -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, title);
            if (!TextUtils.isEmpty(url)) {
                // A non-empty url replaces the bare title, e.g. title "News" and url "u" give
                // "News", a newline, then "u".
                sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
            }
            sendIntent.setType("text/plain");
            if (!TextUtils.isEmpty(imgBase64)) {
                try {
                    String localPath = AppCacheUtil.getCachePath();
                    String imgName = DateFormatUtils.format(new Date(), "yyyy-MM-ddHH:mm:ss") + ".jpg";
                    localPath += imgName;
                    FileProviderConfig.decodeBase64ToFile(imgBase64, localPath);
                    File f = new File(localPath);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProviderConfig.getUriForFile(f));
                    sendIntent.setType("image/*");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An sdPath replaces any image stream set above but keeps the current MIME type. A
            // file inside the app's private data directory is refused with applyFail, and the
            // chooser is not shown.
            if (!TextUtils.isEmpty(sdPath)) {
                File sdFile = new File(sdPath);
                if (isInAppDataDir(host.getPageControl().getContext(), sdFile)) {
                    callback.applyFail("sdPath路径不可用");
                    return;
                }
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProviderConfig.getUriForFile(sdFile));
            }
            // The chooser title comes from R.string.send; success is reported once startActivity
            // returns, not when the user picks a target.
            host.getPageControl().getContext().startActivity(Intent.createChooser(sendIntent, host.getPageControl().getContext().getString(R.string.send)));
            callback.applySuccess();
        }).start();

    }

    /**
     * Compares canonical paths, so symbolic links and ".." segments are resolved first. With
     * dataDir "/data/x/app", the path "/data/x/app/files/a" is inside, while "/data/x/app2/f" is
     * not, because the prefix tested is "/data/x/app/". If either path cannot be resolved, the
     * method returns true, so sendTo refuses the file.
     */
    private static boolean isInAppDataDir(Context context, File file) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    //获取网络信息
    public void getNetWorkInfo(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("netWorkType", DeviceUtil.getNetWorkType(host.getPageControl().getActivity()));
        result.put("ip", DeviceUtil.getIpAddress());
        callback.applySuccess(result);
    }

    //发出声音
    public void beep(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        // Each call releases the previous pool and creates a new one with up to 10 streams on the
        // system stream; this handler sends no result through the callback, and exceptions such as
        // a missing asset are only logged.
        try {
            if (beepPool != null) {
                beepPool.release();
            }
            SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
            beepPool = sp;
            AssetFileDescriptor mp3File = ejsWebview.getContext().getAssets().openFd("audio/NewMsg.mp3");
            // loading is asynchronous, so play once the sample is ready
            sp.setOnLoadCompleteListener((soundPool, soundId, status) -> soundPool.play(soundId, 1f, 1f, 0, 0, 1f));
            // load returns at once, and playback happens in the listener with full left and right
            // volume, priority 0, no loop and normal rate.
            sp.load(mp3File, 1);
            mp3File.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //震动
    public void vibrate(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        // Duration is in milliseconds and defaults to 200; when no vibrator service is returned,
        // success is still reported.
        long time = data.optLong("duration", 200);
        Vibrator vibrator = (Vibrator) host.getPageControl().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(time);
        }
        callback.applySuccess();
    }


    //启用摇一摇
    public void shakeEnable(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, final Callback callback) {
        // Success is sent from onShake, not here, so enabling alone produces no reply, and each
        // onShake call fires the same callback again.
        ShakeManager.getInstance().init(ejsWebview.getContext());
        ShakeManager.getInstance().setShakeListener(new ShakeListener() {
            @Override
            public void onShake() {
                callback.applySuccess();
            }
        });
        ShakeManager.getInstance().start();
    }

    //禁用摇一摇
    public void shakeDisable(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        ShakeManager.getInstance().stop();
        callback.applySuccess();
    }

    //检查权限
    public void checkPermissions(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        // A missing permissionsType reads as 0. Granted is sent as 1 or 0, and an
        // IllegalArgumentException from PermissionHelper becomes a failure carrying the
        // exception's text.
        int type = data.optInt("permissionsType");
        try {
            Map<String, Object> result = new HashMap<>();
            result.put("permissionGranted", PermissionHelper.isGranted(host.getPageControl().getContext(), type) ? 1 : 0);
            callback.applySuccess(result);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    //申请权限
    public void requestPermissions(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        int type = data.optInt("permissionsType");
        // On a new thread, the type and this callback's port, stored under the page parameter
        // "OnRequestPermissions", are placed on the web loader before the system request goes out
        // with EJSWebPageController.requestCodePermission; this handler itself reports only
        // failures.
        new Thread(() -> {
            try {
                host.getWebloaderControl().setPermissionRequest(type);
                host.getWebloaderControl().putPageParam("OnRequestPermissions", callback.getPort());
                PermissionHelper.requestPermissions(host.getPageControl().getActivity(), type, EJSWebPageController.requestCodePermission);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                callback.applyFail(e.toString());
            }
        }).start();
    }

    //跳到系统设置页面
    public void goAppSetting(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        PermissionHelper.openAppSettings(host.getPageControl().getActivity());
        callback.applySuccess();
    }

    //设置截屏可用不可用
    public void setEnableShot(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        String isEnableShot = data.optString("isEnableShot");
        // Screenshots are blocked unless isEnableShot is exactly "1": any other value, including a
        // missing key, adds FLAG_SECURE, while "1" clears it.
        if (!TextUtils.equals(isEnableShot, "1")) {
            host.getPageControl().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            host.getPageControl().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        callback.applySuccess();
    }

    //获取设备信息
    public void getDeviceInfo(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        String deviceName = android.os.Build.DEVICE;
        result.put("deviceName", deviceName);
        result.put("osType", "android");
        // Build.VERSION.SDK is the API level as a string, e.g. "30".
        String SDK_version = android.os.Build.VERSION.SDK;
        result.put("osVersion", SDK_version);
        Activity activity = host.getPageControl().getActivity();
        String deviceID = DeviceUtil.getDeviceId(activity);
        result.put("deviceID", deviceID);
        // The status bar height is converted from pixels to dp with the activity's density before
        // it is returned.
        int statusBarHeight = DensityUtil.pxToDp(activity, DeviceUtil.getStatusBarHeight(activity));
        result.put("statusBarHeight", statusBarHeight);
        callback.applySuccess(result);
    }

    //是否有虚拟定位软件
    public void isHasVirtualPosApp(EJSPageHost host, EJSWebView ejsWebview, JSONObject data, Callback callback) {
        // The package scan and lookup run inside a TaskExecutor Callable that returns null, and
        // getVirtualPosApp sends the result to the page itself.
        new TaskExecutor().execute(new Callable() {
            @Override
            public Object call() throws Exception {
                getVirtualPosApp(callback);
                return null;
            }
        }, null);

    }

    /**
     * 获取虚拟定位软件
     *
     * @param callback
     */
    private void getVirtualPosApp(Callback callback) {
        // When getStringInt returns 0, the bundled asset JSON is used; any other id is resolved to
        // a string that serves as the download URL for the list.
        int resId = ResManager.getStringInt("virtual_positioning_apps");
        // The installed packages are flattened into one string with String.valueOf, so later
        // matching is a substring search in that text.
        String packageNames = String.valueOf(DeviceUtil.getInstalledPackages(AppContext.getApplication().getPackageManager()));
        if (resId == 0) {
            String appsJson = FileProviderConfig.readAssetFile("virtual_positioning_apps.json");
            if (!TextUtils.isEmpty(appsJson) && !TextUtils.isEmpty(packageNames)) {
                isHasVirtualApp(callback, packageNames, appsJson);
                return;
            }
        } else {
            String appUrl = AppContext.getApplication().getString(resId);
            if (!TextUtils.isEmpty(appUrl)) {
                getVirtualPosJson(callback, appUrl, packageNames);
                return;
            }
        }
        // Reached when the chosen source or the package text is empty; "1" is reported, the same
        // value used when no match is found.
        Map<String, Object> result = new HashMap<>();
        result.put("result", "1");
        callback.applySuccess(result);
    }

    /**
     * appsJson is an object that maps package names to app names. The first key found as a
     * substring of packageNames wins and is joined with its name as "key;name", then split back
     * apart. For example, {"com.demo.fake":"Fake"} with that package installed gives result "0",
     * packagename "com.demo.fake" and appname "Fake"; no match gives "1".
     */
    private void isHasVirtualApp(Callback callback, String packageNames, String appsJson) {
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        Map<String, String> appMap = gson.fromJson(appsJson, type);
        String packageName = "";
        Iterator<String> it = appMap.keySet().iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (packageNames.contains(next)) {
                packageName = next + ";" + appMap.get(next);
                break;
            }
        }
        Map<String, Object> result = new HashMap<>();
        if (TextUtils.isEmpty(packageName)) {
            result.put("result", "1");
        } else if (packageName.contains(";")) {
            // split drops trailing empty strings, so an empty app name ("com.demo.fake;") yields
            // one element and reports "1", and array[1] keeps only the text before any further
            // ';'.
            String[] array = packageName.split(";");
            if (array.length >= 2) {
                result.put("result", "0");
                result.put("packagename", array[0]);
                result.put("appname", array[1]);
            } else {
                result.put("result", "1");
            }
        } else {
            result.put("result", "1");
        }
        callback.applySuccess(result);

    }

    //解析虚拟定位软件json文件
    private void getVirtualPosJson(Callback callback, String appUrl, String packageNames) {
        // Sends a GET through a new OkHttpClient with enqueue, so the result reaches the page from
        // OkHttp's callback thread; the body is read in full as one string.
        Request request = new Request.Builder().url(appUrl).build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            // A network failure is reported as success with "1", the same answer as when no
            // virtual-location app is found.
            @Override
            public void onFailure(Call call, IOException e) {
                Map<String, Object> result = new HashMap<>();
                result.put("result", "1");
                callback.applySuccess(result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonString = response.body().string();
                // An error status, an empty response body or an empty package list also reports "1".
                if (response.isSuccessful() && !TextUtils.isEmpty(jsonString) && !TextUtils.isEmpty(packageNames)) {
                    isHasVirtualApp(callback, packageNames, jsonString);
                } else {
                    Map<String, Object> result = new HashMap<>();
                    result.put("result", "1");
                    callback.applySuccess(result);
                }
            }
        });
    }
}
