/*
 * Turns the page-level JavaScript calls of a web page into Android navigation. callMethod picks
 * open, openLocal, close, reload, showError or replace by function name, and each one reads its
 * arguments from the params JSON and answers through the Callback. open and openLocal start a
 * screen for result, using the callback port as the request code. They store that port under
 * "OnPageResult" in the web loader control so the later result can be matched to the caller. close
 * finishes one or more activities, reload and showError act on the current page, and replace swaps
 * the URL inside the same WebView.
 */
package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.text.ActivityResultUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.plugin.EjsPagePlugin;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.media.ShootActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面相关API：打开、本地打开、关闭、重载、错误页显示、重定向
 */
public class PageApi implements IBridgeImpl {
    public static String RegisterName = "page";

    @Override
    public void callMethod(String functionName, EJSPageHost ejsPageHost, EJSWebView ejsWebView, JSONObject params, Callback callback) {
        // An unknown function name reaches default and returns without calling the callback, so
        // the JavaScript side gets no reply.
        switch (functionName) {
            case "open":
                open(ejsPageHost, ejsWebView, params, callback);
                break;
            case "openLocal":
                openLocal(ejsPageHost, ejsWebView, params, callback);
                break;
            case "close":
                close(ejsPageHost, ejsWebView, params, callback);
                break;
            case "reload":
                reload(ejsPageHost, ejsWebView, params, callback);
                break;
            case "showError":
                showError(ejsPageHost, ejsWebView, params, callback);
                break;
            case "replace":
                replace(ejsPageHost, ejsWebView, params, callback);
                break;
            default:
                break;
        }
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // Holds the same six names that the switch in callMethod handles, so the two lists have to
        // be changed together.
        ArrayList<String> strings = new ArrayList<>();
        strings.add("open");
        strings.add("openLocal");
        strings.add("close");
        strings.add("reload");
        strings.add("showError");
        strings.add("replace");
        return strings;
    }

    /**
     * 打开页面：小程序链接通过小程序容器打开，其余通过EJSWebLoader打开
     */
    public void open(EJSPageHost ejsPageHost, EJSWebView webView, JSONObject ejsParams,
                     Callback callback) {
        String pageUrl = ejsParams.optString("pageUrl");
        // Missing keys fall back to pageStyle 1, orientation 1 and openStyle 0.
        int pageStyle = ejsParams.optInt("pageStyle", 1);//页面样式
        int orientation = ejsParams.optInt("orientation", 1);//旋转方向
        int openStyle = ejsParams.optInt("openStyle", 0);//打开样式
        String h5appguid = ejsParams.optString("applicationguid", "");//H5Application组件guid

        // Only the params value -1 becomes 2. Because this runs before the URL override, a URL
        // carrying ejs_orientation=-1 still ends up as -1.
        if (orientation == -1) {
            orientation = 2;
        }

        //去除BOM字符
        if (pageUrl.startsWith("\uFEFF")) {
            // Stripping the BOM first means a pageUrl made only of a BOM becomes empty and fails
            // the check below.
            pageUrl = pageUrl.substring(1);
        }

        //为空则返回异常
        if (TextUtils.isEmpty(pageUrl)) {
            callback.applyFail(ejsPageHost.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }

        //url中携带ejs_orientation  作为横竖屏优先级最高的参数
        Uri uri = Uri.parse(pageUrl);
        // Uri.getQueryParameter throws on opaque URIs such as mailto:, so only hierarchical URIs
        // are searched for ejs_orientation.
        if (uri != null && uri.isHierarchical()) {
            String ejs_orientation = uri.getQueryParameter("ejs_orientation");
            if (!TextUtils.isEmpty(ejs_orientation)) {
                // The current orientation is passed as the default, so a value that cannot be
                // converted keeps the params value.
                orientation = StringUtil.toIntWithDefault(ejs_orientation, orientation);
            }
        }

        EJSBean ejsBean = new EJSBean(pageUrl);
        ejsBean.pageStyle = pageStyle;
        ejsBean.orientation = orientation;
        ejsBean.openStyle = openStyle;
        ejsBean.h5appguid = h5appguid;
        Intent intent = new Intent();
        // EJSWebLoader is the default target. Inside an applet view, a URL that is not a network
        // URL switches the target to the applet loader below.
        intent.setClass(webView.getContext(), EJSWebLoader.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", ejsBean);
        bundle.putInt("orientation", orientation);
        int requestCode = Integer.parseInt(callback.getPort());
        // Fragment request codes must fit in 16 bits, so a port outside 0..65535 is replaced. For
        // example, port "70000" becomes legacyRequestCode.
        if (requestCode < 0 || requestCode >= 65536) {
            requestCode = EJSWebPageController.legacyRequestCode;
        }

        // A URL that parses as an applet link goes to AppletLauncher with the same bundle and
        // request code, and the intent built above is not used. An alive value of "0" passes true.
        Epth5UriBean epth5Bean = Epth5UriBean.parse(pageUrl);
        if (epth5Bean != null) {
            String alive = ejsParams.optString("alive", "0");
            AppletLauncher.openAppletByBean(webView.getContext(), epth5Bean, TextUtils.equals(alive, "0"), "", "", bundle, requestCode);
        } else {
            if (AppletManager.isAppletView(ejsPageHost) && !URLUtil.isNetworkUrl(pageUrl)) {
                // Puts the current applet's bean in the bundle so the page it opens is tied to the
                // same applet.
                bundle.putSerializable("epth5bean", AppletManager.getBeanFromView(ejsPageHost));
                intent.setClass(webView.getContext(), Epth5AppletsWebLoader.class);
            }
            Fragment fragment = ejsPageHost.getPageControl().getFragment();
            // Without a fragment nothing is started, yet the port is still stored under
            // OnPageResult below.
            if (fragment != null) {
                intent.putExtras(bundle);
                fragment.startActivityForResult(intent, requestCode);
            }
        }
        // Runs on every path that got past the empty-URL check, including the applet branch.
        ejsPageHost.getWebloaderControl().putPageParam("OnPageResult", callback.getPort());
    }

    /**
     * 打开本地页面
     **/
    public static void openLocal(EJSPageHost ejsPageHost, EJSWebView ejsWebView, JSONObject ejsParams,
                                 Callback callback) {
        String className = ejsParams.optString("className");
        String data = ejsParams.optString("data");
        Bundle bundle = new Bundle();
        // Only text starting with "[" or "{" is turned into bundle extras, and other non-empty
        // text is ignored. Malformed JSON reports a failure and returns before any navigation.
        if (!TextUtils.isEmpty(data)) {
            try {
                if (data.startsWith("[")) {
                    JSONArray jArray = new JSONArray(data);
                    ActivityResultUtil.jsonToBundle(jArray, bundle);
                } else if (data.startsWith("{")) {
                    JSONObject jObj = new JSONObject(data);
                    ActivityResultUtil.jsonToBundle(jObj, bundle);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.applyFail(e.toString());
                return;
            }
        }

        // Adds the applet's bean so an opened native screen also carries it.
        if (AppletManager.isAppletView(ejsPageHost)) {
            AppletManager.putBeanToBundle(bundle, AppletManager.getBeanFromView(ejsPageHost));
        }

        //首先尝试在pagerouter中打开对应的activity,如果不存在，再尝试通过在插件中打开
        if (tryOpenPageRouter(ejsPageHost, className, bundle)) {

        } else if (EjsPagePlugin.openPluginUrl(ejsWebView.getContext(), className, bundle)) {

        } else {
            //兼容新旧版本的选人页面类名
            String chooseV = "com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity";
            // Reached only when neither the page router nor EjsPagePlugin accepted className. The
            // newer chooser class is used if it can be loaded, otherwise the older package name.
            try {
                Class.forName(chooseV);
            } catch (Exception e) {
                e.printStackTrace();
                chooseV = "com.quaralia.app.widget.chooseperson.ChoosePersonActivity";
            }

            // Maps old class names onto the current ones, and refuses the search screen with a
            // failure message.
            if (TextUtils.equals(className, "com.quaralia.baseapp.component.chooseperson.PersonChooseActivity")
                    || TextUtils.equals(className, "com.quaralia.app.widget.chooseperson.ChoosePersonActivity")) {
                className = chooseV;
            } else if (TextUtils.equals(className, "com.quaralia.baseapp.component.media.ShootActivity")) {
                className = ShootActivity.class.getName();
            } else if (TextUtils.equals(className, "com.quaralia.baseapp.component.search.CommonSearchActivity")) {
                callback.applyFail("请通过invokePluginApi调用组件API的方式打开搜索界面");
                return;
            }

            Class cls;
            try {
                // Loads className by reflection. An unknown class throws and ends in the catch
                // below, which reports e.toString() as a failure.
                cls = Class.forName(className);
                Intent intent = new Intent(ejsPageHost.getPageControl().getContext(), cls);
                intent.putExtra("from", "ejs");
                String isOpenExist = ejsParams.optString("isOpenExist");
                // Only the exact string "1" adds FLAG_ACTIVITY_CLEAR_TOP.
                if ("1".equals(isOpenExist)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                intent.putExtras(bundle);
                // With no fragment the intent is never started and the callback gets no reply.
                if (ejsPageHost.getPageControl().getFragment() != null) {
                    int requestCode = Integer.parseInt(callback.getPort());
                    if (requestCode < 0 || requestCode >= 65536) {
                        requestCode = EJSWebPageController.legacyRequestCode;
                    }
                    // Checked only for class names containing "ShootActivity", which are launched
                    // through ShootActivity.go without the intent or bundle. Allowed values are
                    // 1..120, passed times 100, so the default 20 becomes 2000.
                    int maxDuration = ejsParams.optInt("maxDuration", 20);//视频录制时长(秒)
                    if (className.contains("ShootActivity")) {
                        if (maxDuration < 1 || maxDuration > 120) {
                            // The port is still stored under OnPageResult after this failure.
                            callback.applyFail("视频录制最长时间在1-120秒之间");
                        } else {
                            ShootActivity.go(ejsPageHost.getPageControl().getActivity(), requestCode, maxDuration * 100);
                        }
                    } else {
                        ejsPageHost.getPageControl().getFragment().startActivityForResult(intent, requestCode);
                    }

                    if (TextUtils.equals(className, chooseV)) {
                        // Only the person chooser gets the bottom slide transition.
                        ejsPageHost.getPageControl().getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
                    }
                    ejsPageHost.getWebloaderControl().putPageParam("OnPageResult", callback.getPort());
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.applyFail(e.toString());
            }
        }
    }

    /**
     * @Description 关闭方法，支持popPageNumber参数，可以关闭多页
     **/
    public void close(EJSPageHost ejsPageHost, EJSWebView ejsWebView, JSONObject ejsParams, Callback callback) {
        // A missing or non-numeric popPageNumber gives 1. A value of 1 or less, including 0 and
        // negatives, closes just the current activity.
        int popPageNumber = ejsParams.has("popPageNumber") ? ejsParams.optInt("popPageNumber", 1) : 1;
        if (popPageNumber > 1) {
            //关闭栈顶的多个页面
            List<Activity> list = AppManager.getInstance().getActivityStack();
            // Collects the activities first from the end of the stack list, then finishes them in
            // a second loop.
            Activity[] activityList = new Activity[popPageNumber];
            if (list != null) {
                for (int i = 0; i < popPageNumber; i++) {
                    // The test i < size - 1 never takes the first element of the list. For
                    // example, with 3 activities and popPageNumber 5, elements 2 and 1 are
                    // finished and element 0 stays. No callback is called in close.
                    if (i < list.size() - 1) {
                        activityList[i] = list.get(list.size() - i - 1);
                    }
                }
            }
            for (int i = 0; i < popPageNumber; i++) {
                if (activityList[i] != null) {
                    activityList[i].finish();
                }
            }
        } else {
            String resultData = ejsParams.optString("resultData");
            // The test uses has, not the string value, so an empty resultData still sets RESULT_OK
            // with an empty extra.
            if (!ejsParams.has("resultData")) {
                ejsPageHost.getPageControl().getActivity().finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("resultData", resultData);
                ejsPageHost.getPageControl().getActivity().setResult(Activity.RESULT_OK, intent);
                ejsPageHost.getPageControl().getActivity().finish();
            }
        }

    }

    public void reload(EJSPageHost ejsPageHost, EJSWebView webView, JSONObject ejsParams, Callback callback) {
        // Success is reported as soon as the reload is requested, without waiting for the page to
        // load again.
        webView.reload();
        callback.applySuccess();
    }

    /**
     * @Description 错误页面显示
     **/
    public void showError(EJSPageHost ejsPageHost, EJSWebView ejsWebView, JSONObject ejsParams, Callback callback) {
        // type defaults to 1 and is passed unchanged to the page's status control.
        int type = ejsParams.optInt("type", 1);
        ejsPageHost.getPageControl().getStatusControl().showStatus(type);
        callback.applySuccess();
    }

    /**
     * 页面重定向
     * 逻辑：删除历史记录中的最后一条，并在当前页面加载指定URL的页面，跟open的区别就是不会在新页面打开
     */
    public void replace(EJSPageHost ejsPageHost, EJSWebView webView, JSONObject ejsParams, Callback callback) {
        String url = ejsParams.optString("url");
        if (!TextUtils.isEmpty(url)) {
            // Without the loader control or its webViewCallbacks, no history can be edited, so the
            // call fails before touching the page.
            if (ejsPageHost.getWebloaderControl() == null || ejsPageHost.getWebloaderControl().webViewCallbacks == null) {
                callback.applyFail(AppContext.getApplication().getString(R.string.ejs_page_replace_null));
                return;
            }
            List<String> history = ejsPageHost.getWebloaderControl().webViewCallbacks.getPageHistory();
            if (history != null && history.size() > 0) {
                // Drops the last history entry so the replaced page does not stay as the newest
                // entry of the loader's history.
                history.remove(history.size() - 1);
            }
            // JSONObject.quote wraps the URL in a quoted, escaped string, so quotes or backslashes
            // in it cannot break the script. Success is reported once the script is queued.
            webView.evaluateJavascript("window.location.replace(" + JSONObject.quote(url) + ")", null);
            callback.applySuccess();
        } else {
            callback.applyFail(AppContext.getApplication().getString(R.string.ejs_page_replace_url_null));
        }
    }

    /**
     * Treats only names starting with "/" as router paths and reports handled when navigation
     * returns non-null. Any other name returns false, so openLocal goes on to the plugin and then
     * to the class name.
     */
    private static boolean tryOpenPageRouter(EJSPageHost host, String url, Bundle bundle) {
        Fragment fragment = host.getPageControl().getFragment();
        if (url.startsWith("/")) {
            if (bundle == null)
                bundle = new Bundle();
            return PageRouter.getsInstance().build(url).withTarget(fragment).withBundle(bundle).navigation()
                    != null ? true
                    : false;
        }
        return false;
    }
}
