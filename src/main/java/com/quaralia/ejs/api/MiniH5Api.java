/*
 * Serves the "miniH5" JS bridge calls that open, close and style applets and download card
 * packages. callMethod routes each call by name, and provideMethodNames publishes the same nine
 * names. navigateTo saves the calling page in miniH5ResultFragments under the appId. close takes
 * that entry out again and sends the close result to that page. applyCard checks a card's cache
 * under the current applet's directory; on a miss it starts a worker thread that runs
 * downloadMiniCardH5. That method shares one Epth5Updater per appKey plus version through
 * checkerMap until the download finishes or fails.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5CardDetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.bean.PluginJsonBean;
import com.quaralia.ejs.epth5.manager.Epth5AppletManager;
import com.quaralia.ejs.epth5.updater.Epth5Updater;
import com.quaralia.ejs.h5applets.bean.AppletsBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.page.AppletsPageController;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.h5applets.view.AppletFragment;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序和h5通用接口
 */
public class MiniH5Api implements IBridgeImpl {

    /**
     * Name under which this API is published to the bridge; it is public, static and can be
     * reassigned.
     */
    public static String RegisterName = "miniH5";

    //小程序结果返回
    public Map<String, WeakReference<EJSPageHost>> miniH5ResultFragments = new HashMap<>();
    /**
     * Holds the running card downloaders, keyed by appKey followed directly by version, e.g. "k1"
     * and "2.0" give "k12.0". An entry is removed when its download succeeds, fails, or has an
     * invalid URL.
     */
    private Map<String, Epth5Updater> checkerMap = new ConcurrentHashMap<>();

    public void navigateTo(EJSPageHost fragment, EJSWebView view, JSONObject args, Callback callback) {

        // appId is required; every later step is keyed on it.
        String appId = args.optString("appId");
        if (TextUtils.isEmpty(appId)) {
            callback.applyFail("缺少appId");
            return;
        }
        String path = args.optString("path");
        // alive defaults to "0" when absent, so an omitted value is treated the same as an
        // explicit "0".
        String alive = args.optString("alive", "0");
        String extraData = args.optString("extraData");

        if (!TextUtils.isEmpty(extraData)) {
            //将json转换成get参数形式 {"a":"b","c":"d"} --> a=b&c=d
            StringBuilder sb = new StringBuilder();
            try {
                // A value that is not a JSON object makes getAsJsonObject throw, and the catch
                // below reports a parameter error.
                JsonObject jsonObject = new JsonParser().parse(extraData).getAsJsonObject();
                Set<String> keys = jsonObject.keySet();
                for (String key : keys) {
                    sb.append("&");
                    sb.append(key);
                    sb.append("=");
                    // getAsString throws for a nested object value, so such input also ends in the
                    // "参数错误" failure rather than producing a partial query string.
                    sb.append(jsonObject.get(key).getAsString());
                }
            } catch (Exception e) {
                callback.applyFail("参数错误");
                return;
            }
            // Only trailing '&' characters are removed here; each key/value pair was written with
            // a '&' in front of it.
            extraData = StringsKt.trimEnd(sb.toString(), new char[]{'&'});
        }

        // The boolean argument is true exactly when alive equals "0"; extraData is passed as the
        // converted query text, or empty when none was given.
        AppletLauncher.openApplet(view.getContext(), appId, TextUtils.equals(alive, "0"),
                path, extraData);
        // Storing a weak reference means the map does not keep the calling page alive. A second
        // navigateTo with the same appId replaces the earlier page.
        miniH5ResultFragments.put(appId, new WeakReference(fragment));

        //注册返回回调
        fragment.getWebloaderControl().putPageParam("OnPageResultMiniH5Close", callback.getPort());

    }

    /**
     * 点击关闭按钮的时候要调用这个回调
     */
    public void close(EJSPageHost fragment, EJSWebView remoteWebView,
                      JSONObject args, Callback callback) {
        // getBeanFromView returns null when the page is not inside an applet, and that case falls
        // through to the "关闭失败！" failure.
        Epth5Bean epth5Bean = AppletManager.getBeanFromView(fragment);
        if (epth5Bean != null) {
            String appid = epth5Bean.getAppid();
            String extraData = args.optString("extraData");
            Map<String, String> stringHashMap = new HashMap<>();
            // 如果传递的数据不是可以转成json的形式，直接回传字符串类型数据
            Map<String, Object> resultMap = new HashMap<>(1);

            // Worked cases: empty extraData sends ""; {"a":"b"} sends the map {a=b}; {} also sends
            // ""; non-JSON text or a nested value sends the raw string. If parsing fails part-way,
            // the raw string wins and the partly filled map is ignored.
            if (!TextUtils.isEmpty(extraData)) {
                //尝试将extraData转换成json
                stringHashMap.clear();
                try {
                    JsonObject jsonObject = new JsonParser().parse(extraData).getAsJsonObject();
                    Set<String> keys = jsonObject.keySet();
                    for (String key : keys) {
                        stringHashMap.put(key, jsonObject.get(key).getAsString());
                    }
                } catch (Exception e) {
                    resultMap.put("extraData", extraData);
                }
            }
            if (resultMap.isEmpty()) {
                if (stringHashMap.isEmpty()) {
                    //json转换后为空并且resultMap数据也是空的
                    resultMap.put("extraData", "");
                } else {
                    resultMap.put("extraData", stringHashMap);//返回给OnPageResultMiniH5Close方法中的参数
                }
            }

            // Removing the entry means each navigateTo gets at most one close result. A page that
            // has already been collected gets nothing.
            WeakReference<EJSPageHost> fragmentWeakReference = miniH5ResultFragments.remove(appid);
            if (fragmentWeakReference != null) {
                EJSPageHost fragment2 = fragmentWeakReference.get();
                if (fragment2 != null) {
                    //给上个页面的OnPageResultMiniH5Close方法回传数据
                    fragment2.getWebloaderControl().jsEventDispatcher.firePageResultMiniH5Close(resultMap);
                }
            }

            // The default is "1". An explicit alive argument takes priority. Without one, the
            // plugin.json keepInMemory value decides: "alive" keeps "1", "dead" gives "0", and any
            // other value leaves the default.
            String keepAlive = "1";
            if (args.has("alive")) {
                keepAlive = args.optString("alive", "1");
            } else {
                // A fresh Epth5Updater is built only to read the plugin configuration for this
                // appid and debug flag.
                String keepInMemory = new Epth5Updater(appid, epth5Bean.isDebug()).getPluginManager()
                        .getPluginJson().getKeepInMemory();
                if (TextUtils.equals(keepInMemory, "alive")) {
                    keepAlive = "1";
                } else if (TextUtils.equals(keepInMemory, "dead")) {
                    keepAlive = "0";
                }
            }
            // Any value other than "1" closes the applet and then trims the applet list. With "1",
            // an applet that is no longer running is only closed; a running one keeps its process
            // and has its activity dismissed.
            if (!TextUtils.equals(keepAlive, "1")) {
                AppletManager.closeApplet(appid);
                AppletManager.trimApplets();
            } else if (!AppletManager.isAppletRunning(appid)) {
                AppletManager.closeApplet(appid);
            } else {
                // For a running applet, the host activity type decides how the page leaves the
                // screen.
                Activity activity = fragment.getPageControl().getActivity();
                if (activity instanceof Epth5AppletsWebLoader) {
                    List<Activity> list = AppletManager.taskActivities.get(activity.getTaskId());
                    // taskActivities is looked up by this activity's task id. When this activity
                    // is first in that list, the task moves to the background instead of
                    // finishing.
                    if (list != null && list.get(0) == activity) {
                        ((Epth5AppletsWebLoader) activity).exitToBackground();
                    } else {
                        activity.finish();
                    }
                } else if (activity instanceof EJSWebLoader) {
                    ((EJSWebLoader) activity).forceFinish();
                } else {
                    activity.finish();
                }
            }
        } else {
            callback.applyFail("关闭失败！");
        }
    }

    /**
     * onNavigateBack 如果前进后退是h5写的返回按钮，则调用这个注册点击回调
     */
    public void onNavigateBack(EJSPageHost fragment, EJSWebView remoteWebView, JSONObject args, Callback callback) {
        // Without a nav bar controller the back handler cannot be attached, so the call fails.
        NavBarControl navBarHandler = fragment.getPageControl().getNbController();
        if (navBarHandler == null) {
            callback.applyFail("设置失败");
        } else {
            try {
                // args is changed in place: the callback port and the fixed event key are added
                // before it is handed to EventApi.registerEvent, which then owns the callback.
                args.put("port", callback.getPort());
                args.put("key", "OnClickMiniH5Close");//给js-app注入的远程调用的方法名
                EventApi.registerEvent(fragment, remoteWebView, args, callback);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.applyFail(e.toString());
            }
        }
    }

    /**
     * 获取小程序信息
     */
    public void getEpointCodeInfo(EJSPageHost fragment, EJSWebView remoteWebView, JSONObject args, Callback callback) {
        // Works only inside an applet page; elsewhere the bean is null and the call fails.
        Epth5Bean epth5Bean = AppletManager.getBeanFromView(fragment);
        if (epth5Bean != null) {
            HashMap<String, Object> stringHashMap = new HashMap<>();
            stringHashMap.put("appId", epth5Bean.getAppid());
            IEpth5DetailBean epth5DetailBean = epth5Bean.epth5Detail;
            // name is added only when detail data exists, so the result may hold just appId.
            if (epth5DetailBean != null) {
                stringHashMap.put("name", epth5DetailBean.getName());
            }
            callback.applySuccess(stringHashMap);
        } else {
            callback.applyFail("当前页面不支持");
        }
    }

    /**
     * 设置导航条的标题
     */
    public void setNavigationBarTitle(EJSPageHost fragment, EJSWebView remoteWebView, JSONObject args, Callback callback) {
        // The title falls back to optString's default when "title" is absent.
        NavBarControl navBarHandler = fragment.getPageControl().getNbController();
        if (navBarHandler == null) {
            callback.applyFail("设置失败");
        } else {
            navBarHandler.setTitle(args.optString("title"));
            callback.applySuccess();
        }
    }

    /**
     * 设置导航条的颜色和前景色
     */
    public void setNavigationBarColor(EJSPageHost fragment, EJSWebView remoteWebView, JSONObject args, Callback callback) {
        // Only AppletFragment pages own a page controller with a nav style, so other hosts are
        // rejected.
        if (fragment instanceof AppletFragment) {
            AppletFragment appletsFragment = (AppletFragment) fragment;
            String frontColor = args.optString("frontColor");
            String backgroundColor = args.optString("backgroundColor");
            // At least one colour is needed. Both setters are still called, so a missing one is
            // passed on as optString's default.
            if (TextUtils.isEmpty(frontColor) && TextUtils.isEmpty(backgroundColor)) {
                callback.applyFail("设置失败");
            } else {
                // The change is made on the result of copy(), not on the controller's stored
                // config, and is then applied through applyNavStyle.
                NavStyleConfig navStyleConfig = appletsFragment.getPageController().navStyleConfig.copy();
                navStyleConfig.setNavigationBarBackgroundColor(backgroundColor);
                navStyleConfig.setNavigationBarTextStyle(frontColor);
                appletsFragment.applyNavStyle(navStyleConfig, false);
                callback.applySuccess();
            }
        } else {
            callback.applyFail("当前页面不支持");
        }
    }

    /**
     * 获取最新版本信息
     */
    public void checkForUpdate(EJSPageHost fragment, EJSWebView remoteWebView, JSONObject args, Callback callback) {
        // The same AppletFragment-only rule applies, and a null page controller is reported as
        // "数据异常".
        if (fragment instanceof AppletFragment) {
            AppletFragment appletsFragment = (AppletFragment) fragment;
            AppletsPageController appletsPageController = appletsFragment.getPageController();
            if (appletsPageController != null) {
                AppletsBean appletsBean = appletsPageController.getAppletsBean();
                // The server check is subscribed on the IO scheduler. No observeOn is applied, so
                // both consumers run on whatever thread the source emits on. The result is
                // reported as hasUpdate "1" or "0".
                appletsPageController.getUpdateChecker().updateFromServer(appletsPageController.getUpdateTarget(), appletsBean)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("hasUpdate", aBoolean ? "1" : "0");
                                callback.applySuccess(jsonObject);
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any error from the update check is passed back as its message
                                // text.
                                callback.applyFail(throwable.getMessage());
                            }
                        });
            } else {
                callback.applyFail("数据异常");
            }
        } else {
            callback.applyFail("当前页面不支持");
        }
    }

    /**
     * 应用更新
     */
    public void applyUpdate(EJSPageHost fragment, EJSWebView remoteWebView, JSONObject args, Callback callback) {
        // Succeeds only when the page is an AppletFragment with a controller and an updater, and
        // closeAppletActivities returns true. Every other path reaches the single failure at the
        // end.
        if (fragment instanceof AppletFragment) {
            AppletFragment appletsFragment = (AppletFragment) fragment;
            AppletsPageController appletsPageController = appletsFragment.getPageController();
            if (appletsPageController != null) {
                Epth5Updater updateChecker = appletsPageController.getUpdateChecker();
                if (updateChecker != null && updateChecker.closeAppletActivities()) {
                    callback.applySuccess();
                    return;
                }
            }
        }
        callback.applyFail("数据异常");
    }


    //region 下载名片的js

    public void applyCard(EJSPageHost fragment, EJSWebView remoteWebView, JSONObject args, Callback callback) {
        //isforce,0代表非强制下载,1代表强制下载.
        Boolean isForce = args.optString("isforce").equals("1");
        // Only the exact string "1" counts as true for isforce and isdebug here. The worker later
        // also accepts a JSON boolean for isdebug.
        Boolean isDebug = args.optString("isdebug").equals("1");
        //appKey
        String appKey = args.optString("appkey");
        //名片guid
        String cardGuid = args.optString("cardguid");
        //版本号
        String version = args.optString("version");
        // onprogress is used only when the bridge stored a Callback object under that key; any
        // other value is ignored.
        Object onProgress = args.opt("onprogress");

        // appkey, cardguid and version are all required; downloadurl is optional and is built
        // later when absent.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(cardGuid) || TextUtils.isEmpty(version)) {
            callback.applyFail("参数缺失");
        } else {
            Epth5Bean epth5Bean = AppletManager.getBeanFromView(fragment);
            if (epth5Bean == null) {
                callback.applyFail("当前页面不支持");
                return;
            }
            // Cards are stored under the current applet's own directory, chosen by the isdebug
            // root, then the appid, then "cardlist".
            String rootDir = Epth5AppletManager.getRootDir(isDebug) + "/" + epth5Bean.getAppid();

            //名片缓存目录
            String cardPath = rootDir + "/cardlist";

            File cardDir = new File(cardPath);
            if (!cardDir.exists()) {
                cardDir.mkdir();
            }

            // appKey becomes a path segment below cardlist, so it must resolve to a child of that
            // directory, as isInsideDir checks.
            if (!isInsideDir(cardDir, appKey)) {
                callback.applyFail("参数错误");
                return;
            }

            Callback progressCallback = null;
            if (onProgress != null && onProgress instanceof Callback) {
                progressCallback = (Callback) onProgress;
            }
            // A forced request always downloads. Otherwise the cached plugin.json version must
            // equal the requested version exactly; for example, cached "1.0" against requested
            // "1.1" falls through to a download.
            if (isForce) {
                //直接下载
                downloadMiniCardH5BackgroundThread(args, cardPath, epth5Bean, progressCallback, callback);
            } else {
                //直接使用缓存的名片
                String pluginJsonPath = cardPath + "/" + appKey + "/plugin.json";
                File pluginJson = new File(pluginJsonPath);
                if (pluginJson.exists()) {
                    //读取配置文件
                    String jsonStr = FilesKt.readText(pluginJson, Charsets.UTF_8);
                    Gson gson = new Gson();
                    PluginJsonBean pluginJsonBeanLocal = gson.fromJson(jsonStr, PluginJsonBean.class);
                    String localVersion = pluginJsonBeanLocal.getVersion();
                    if (localVersion.equals(version)) {
                        //使用缓存的名片
                        Map resultValue = new HashMap();
                        resultValue.put("status", 1);//0-下载失败1-下载成功
                        // A cache hit answers at once with status 1 and starts no thread.
                        callback.apply(1, "success", resultValue);
                        return;
                    }
                }
                downloadMiniCardH5BackgroundThread(args, cardPath, epth5Bean, progressCallback, callback);
            }
        }

    }

    /**
     * Compares canonical paths, each with a separator added, so "." and ".." are resolved first.
     * With dir /d/cardlist, "abc" gives /d/cardlist/abc/ and passes, "../x" gives /d/x/ and fails,
     * and "." equals the base and fails. Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            String target = new File(dir, name).getCanonicalPath() + File.separator;
            return target.startsWith(base) && !target.equals(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each call starts its own thread. Results reach the JS side only through the two callbacks.
     */
    private void downloadMiniCardH5BackgroundThread(JSONObject args, String cardPath, Epth5Bean epth5Bean, Callback progressCallback, Callback resultCallback) {
        //单独开启线程下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadMiniCardH5(args, cardPath, epth5Bean, progressCallback, resultCallback);
            }
        }).start();
    }

    /**
     * The method is synchronized on this instance, so the checkerMap lookup, creation and listener
     * registration of two worker threads never interleave.
     */
    private synchronized void downloadMiniCardH5(JSONObject args, String cardPath, Epth5Bean epth5Bean, Callback progressCallback, Callback resultCallback) {

        // Here isdebug is true for a JSON boolean true or the string "1". It only chooses the
        // edition type in the built URL; the updater uses the applet's own debug flag.
        Boolean isDebug = args.optBoolean("isdebug") || "1".equals(args.optString("isdebug"));
        //appKey
        String appKey = args.optString("appkey");
        //名片guid
        String cardGuid = args.optString("cardguid");
        //版本号
        String version = args.optString("version");

        String downloadUrl = args.optString("downloadurl");

        //名片缓存目录
        String cardPath2 = cardPath + "/" + appKey;

        Epth5Updater checker;
        Epth5AppletManager epth5AppletManager = new Epth5AppletManager(appKey, epth5Bean.epth5UriBean.isDebug());
        // A missing entry and an entry holding null are both treated as absent, so a new updater
        // is created and stored before any later thread can look it up.
        if (!checkerMap.containsKey(appKey + version) || checkerMap.get(appKey + version) == null) {
            checker = new Epth5Updater(appKey, epth5Bean.epth5UriBean.isDebug(), epth5AppletManager);
            checkerMap.put(appKey + version, checker);
            // skipMd5Check is set before updateFromCard runs.
            checker.skipMd5Check = true;

            String newGaiaAppletServerAddress = AppletLauncher.getHost();

            if (TextUtils.isEmpty(downloadUrl)) {
                // The edition type is 1 XOR the debug bit: debug gives editiontype=0, release
                // gives editiontype=1.
                downloadUrl = newGaiaAppletServerAddress + "mp/downloadcardmp?cardmpguid=" + cardGuid
                        + "&editiontype=" + (1 ^ (isDebug ? 1 : 0));
            }

            JsonObject cardJson = new JsonObject();
            cardJson.addProperty("minih5type", "card");
            cardJson.addProperty("cardguid", cardGuid);
            cardJson.addProperty("cardname", cardGuid);
            cardJson.addProperty("downloadurl", downloadUrl);
            cardJson.addProperty("updatetype", "realtime");
            cardJson.addProperty("appkey", appKey);
            cardJson.add("params", new JsonObject());
            cardJson.addProperty("version", version);
            cardJson.addProperty("isisv", 0);
            cardJson.addProperty("md5", appKey);

            // Only http or https URLs are accepted. Otherwise the entry just stored is removed
            // again, so a later call can retry, and the localized error is returned.
            if (!URLUtil.isNetworkUrl(downloadUrl)) {
                checkerMap.remove(appKey + version);
                resultCallback.applyFail(AppContext.getApplication().getString(R.string.epth5_load_server_download_url_error));
                return;
            }

            Gson gson = new Gson();
            // The JsonObject built above becomes the card detail bean that drives updateFromCard.
            Epth5CardDetailBean cardMiniH5DetailBean = gson.fromJson(cardJson, Epth5CardDetailBean.class);

            checker.updateFromCard(cardMiniH5DetailBean);
        } else {
            // A request for an appKey and version already downloading joins that updater. Its copy
            // target and listeners are added to the same instance, so both callers are notified.
            checker = checkerMap.get(appKey + version);
        }

        // Each request registers its own cardPath/appKey folder as a copy target on the shared
        // updater.
        checker.addCopyTarget(cardPath2);
        //进度
        checker.addProgressListener(i -> {
            Map resultValue = new HashMap();
            // The progress value is sent as a double under the key "process" and is dropped when
            // no progress callback was given.
            resultValue.put("process", (double) (i));
            if (progressCallback != null) {
                progressCallback.apply(1, "success", resultValue);
            }
        });
        //异步回调
        checker.addResponseCallback(new ResponseCallback<String>() {

            @Override
            public void onFailure(int errorNo, String strMsg, JsonObject responseObj) {
                Map resultValue = new HashMap();
                File file = new File(cardPath + "/" + appKey + "/plugin.json");
                // A failed download still reports success with status 1 when an earlier
                // plugin.json exists, so the cached card is used. Only without a cache does the
                // caller get status 0 and the server message.
                if (file.exists()) {
                    //0-下载失败1-下载成功,指定用缓存的名片
                    resultValue.put("status", 1);
                    resultCallback.apply(1, "success", resultValue);
                } else {
                    //0-下载失败1-下载成功
                    resultValue.put("status", 0);
                    resultCallback.apply(0, strMsg, resultValue);
                }
                // The entry is cleared on both outcomes, so the next request for this key creates
                // a fresh updater.
                checkerMap.remove(appKey + version);
            }

            @Override
            public void onResponse(String result) {
                Map resultValue = new HashMap();
                //0-下载失败1-下载成功
                resultValue.put("status", 1);
                resultCallback.apply(1, "success", resultValue);
                checkerMap.remove(appKey + version);
            }
        });
    }


    //endregion

    @Override
    public void callMethod(String method, EJSPageHost fragment, EJSWebView remoteWebView,
                           JSONObject args, Callback callback) {
        // A method name not listed below matches no case, so nothing happens and the callback is
        // never answered.
        switch (method) {
            case "navigateTo":
                navigateTo(fragment, remoteWebView, args, callback);
                break;
            case "close":
                close(fragment, remoteWebView, args, callback);
                break;
            case "onNavigateBack":
                onNavigateBack(fragment, remoteWebView, args, callback);
                break;
            case "getEpointCodeInfo":
                getEpointCodeInfo(fragment, remoteWebView, args, callback);
                break;
            case "setNavigationBarTitle":
                setNavigationBarTitle(fragment, remoteWebView, args, callback);
                break;
            case "setNavigationBarColor":
                setNavigationBarColor(fragment, remoteWebView, args, callback);
                break;
            case "checkForUpdate":
                checkForUpdate(fragment, remoteWebView, args, callback);
                break;
            case "applyUpdate":
                applyUpdate(fragment, remoteWebView, args, callback);
                break;
            case "applyCard":
                applyCard(fragment, remoteWebView, args, callback);
                break;
        }
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // These names must stay in step with the switch in callMethod; a name listed here without
        // a case there would be accepted but ignored.
        ArrayList<String> list = new ArrayList<>();
        list.add("navigateTo");
        list.add("close");
        list.add("onNavigateBack");
        list.add("getEpointCodeInfo");
        list.add("setNavigationBarTitle");
        list.add("setNavigationBarColor");
        list.add("checkForUpdate");
        list.add("applyUpdate");
        list.add("applyCard");
        return list;
    }
}
