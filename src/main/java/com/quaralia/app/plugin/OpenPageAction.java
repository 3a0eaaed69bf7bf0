/*
 * Routes plugin requests that open app screens. Both invoke overloads read a "method" value from
 * the parameter map, compare it case-insensitively against fixed names, and launch the matching
 * activity, router path, applet or drawer. The first overload works from a Context and handles
 * most methods. The second receives an owner object and only launches the person or file chooser
 * when that owner is a Fragment. Unknown methods, and methods whose context or owner has the wrong
 * type, end in dataError. Quick-setting jumps hand their callback to PluginCallbackManager so the
 * opened entrance can answer it later.
 */
package com.quaralia.app.plugin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.PluginAction;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 跳转内页
 *
 **/
public class OpenPageAction extends PluginAction {

    @Override
    public void invoke(Context context, Map<String, String> param, ResponseCallback<JsonObject> callback) {

        // Stops here when checkNotNull rejects the parameter map, before any key is read.
        if (!checkNotNull(param, callback)) {
            return;
        }

        //跳转方法
        String method = param.get("method");

        // 请求参数
        String userguid = param.get("userguid");                // 人员guid，即将跳转的对象
        String sequenceid = param.get("sequenceid");            // 人员sequenceid，即将跳转的对象
        String url = param.get("url");                          // 下载文件的url
        String filename = param.get("filename");                // 下载到本地的文件名
        String type = param.get("type");                        // 文件类型
        // Flags such as redownload, autoopen and autostart become booleans only on an exact "1"
        // match below, so "true" or "yes" count as false.
        String redownload = param.get("redownload");            // 是否重新下载
        String autoopen = param.get("autoopen");                // 是否自动打开文件
        String autostart = param.get("autostart");              // 是否立即加载
        String requestcode = param.get("requestcode");          // 请求code
        String issingle = param.get("issingle");                // 是否单选，默认多选
        String selectedguids = param.get("selectedusers");      // 已选择的用户，多人之间以；分隔
        String selectedous = param.get("selectedous");          // 已选择的部门，多部门之间以；分隔
        String unabledguids = param.get("unableselectusers");   //不可选卡片列表（N列）的组织或人员，多个值用分号分隔
        String isouonly = param.get("isouonly");                // 是否只选组织
        String path = param.get("path");                        // 启动下载附件界面的路径
        String activityname = param.get("title");               // 界面的标题
        String isgroupenable = param.get("isgroupenable");      // 能选择组织 0不能，1能
        // maxchoosecount stays a string and is handed to the chooser builder unparsed.
        String maxchoosecount = param.get("maxchoosecount");    // 最大选择范围
        String multi = param.get("multi");                      // 单选多选标记
        String custom = param.get("custom");                    // 自定义字符
        String previewurl = param.get("previewurl");
        String downloadurl = param.get("downloadurl");

        //预览文件方向
        String orientation = param.get("orientation");
        String attachguid = param.get("attachguid");
        String ismsgonly = param.get("ismsgonly");

        // Method names are matched ignoring case, so "GODOWNLOADFILE" also matches; only the first
        // matching branch runs.
        if ("goDownloadFile".equalsIgnoreCase(method)) {

            // A download needs a url; without one the branch ends after checkNotNull and
            // onResponse is never called.
            if (checkNotNull(url, callback)) {
                DownloadActivity.go(context, attachguid, url, filename, type, "1".equals(redownload), "1".equals(autoopen), "1".equals(autostart), previewurl);

                // The callback is answered with null as soon as the screen is launched, not when
                // the download finishes.
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

        } else if ("goContactDetail".equalsIgnoreCase(method)) {

            // At least one identifier is required; either userguid or sequenceid alone is enough,
            // and both are passed on even when one of them is null.
            if (userguid == null && sequenceid == null) {
                dataError(callback);
            } else {
                // The contact version picks which detail route opens; both routes receive the same
                // two extras and the same slide-in transition.
                if (AppConfig2.getContactVersion() == 7) {
                    PageRouter.getsInstance().build("/activity/ContactDetailActivity")
                            .withString("userguid", userguid)
                            .withString("sequenceid", sequenceid)
                            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(context);
                } else {
                    PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity")
                            .withString("userguid", userguid)
                            .withString("sequenceid", sequenceid)
                            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(context);
                }
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

        } else if ("goShowDownloadFile".equalsIgnoreCase(method)) {
            // No parameter is checked here, so path and title may reach FileManageActivity as
            // null.
            FileManageActivity.go(context, path, activityname);

            if (callback != null) {
                callback.onResponse(null);
            }

        } else if ("goSelectDownloadFile".equalsIgnoreCase(method) && context instanceof Activity) {

            // A non-Activity context makes this branch's condition false, so control falls through
            // to the final dataError. multi and requestcode use 0 as their default, and no
            // callback reply is sent from this branch.
            FileChoose2Activity.launch((Activity) context, StringUtil.toIntWithDefault(multi, 0), false, StringUtil.toIntWithDefault(requestcode, 0));

        } else if ("goSelectPerson".equalsIgnoreCase(method) && context instanceof Activity) {
            ChoosePersonActivity.ChoosePersonBuilder.fromActivity((Activity) context).setSingleSelect(TextUtils.equals("1", issingle)).setGroupEnable(TextUtils.equals("1", isouonly)).setOuOnly(TextUtils.equals("1", isgroupenable)).setMaxCount(maxchoosecount).setUserGuids(selectedguids).setSelectedOus(selectedous).setUnableGuids(unabledguids).setShowNavigation(true).setMsgOnly(TextUtils.equals("1", ismsgonly)).setCustomText(custom).launchForResult(StringUtil.toIntWithDefault(requestcode, 0));
        } else if ("goPreview".equalsIgnoreCase(method)) {
            // Preview opens with the last argument fixed to true, and no callback reply follows.
            PreviewFileActivity.go(context, previewurl, filename, downloadurl, orientation, true);
        } else if ("goLogin".equalsIgnoreCase(method)) {
            // Login navigation is built without a context, and no callback reply follows.
            PageRouter.getsInstance().build("/activity/loginaccount")
                    .navigation();
        } else if ("ccimopenlinkcard".equalsIgnoreCase(method)) {
            String ccimopenlinkcard_url = param.get("pageUrl");
            // pageUrl is tried as an applet URI first; when parsing yields null it is opened as an
            // ordinary URL through EntranceNavigator instead.
            Epth5UriBean uri = Epth5UriBean.parse(ccimopenlinkcard_url);
            if (uri != null) {
                AppletLauncher.openAppletByUri(context, ccimopenlinkcard_url, true);
            } else {
                EntranceNavigator.getInstance().openUrl(context, ccimopenlinkcard_url);
            }
        } else if ("openPersonalCenter".equalsIgnoreCase(method)) {
            // Only a MainActivity context has a drawer to open; any other context makes this a
            // silent no-op with no callback reply.
            openMainDrawer(context);
        } else if ("jumpToWithSetting".equalsIgnoreCase(method)) {
            jumpToQuickSetting(context, param, callback);
        } else {
            // Covers unknown or missing method names, as well as the two chooser branches whose
            // context is not an Activity.
            dataError(callback);
        }
    }

    /**
     * Owner-based variant: both choosers are launched through the owning Fragment rather than an
     * Activity. Unlike the Context variant, the person chooser here is built without
     * setShowNavigation.
     */
    @Override
    public void invoke(Context context, Map<String, String> param, Object owner, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(param, callback)) {
            return;
        }

        //跳转方法
        String method = param.get("method");

        // 人员选择参数
        String issingle = param.get("issingle");                // 是否单选，默认多选
        String isouonly = param.get("isouonly");                // 是否只选组织
        String selectedguids = param.get("selectedusers");      // 已选择的用户，多人之间以；分隔
        String selectedous = param.get("selectedous");          // 已选择的部门，多部门之间以；分隔
        String unabledguids = param.get("unableselectusers");   //不可选卡片列表（N列）的组织或人员，多个值用分号分隔
        String requestcode = param.get("requestcode");          // 请求code
        String isgroupenable = param.get("isgroupenable");      // 能选择组织 0不能，1能
        String maxchoosecount = param.get("maxchoosecount");    // 最大选择范围
        String ismsgonly = param.get("ismsgonly");
        String custom = param.get("custom");                    // 自定义字符

        // Both checks must hold; a matching method with a non-Fragment owner goes to dataError,
        // just like an unknown method.
        if ("goSelectPerson".equalsIgnoreCase(method) && owner instanceof Fragment) {
            ChoosePersonActivity.ChoosePersonBuilder.fromFragment((Fragment) owner).setSingleSelect(TextUtils.equals("1", issingle)).setGroupEnable(TextUtils.equals("1", isouonly)).setOuOnly(TextUtils.equals("1", isgroupenable)).setMaxCount(maxchoosecount).setUserGuids(selectedguids).setSelectedOus(selectedous).setUnableGuids(unabledguids).setMsgOnly(TextUtils.equals("1", ismsgonly)).setCustomText(custom).launchForResult(StringUtil.toIntWithDefault(requestcode, 0));
        } else if ("goSelectDownloadFile".equalsIgnoreCase(method) && owner instanceof Fragment) {
            // The file chooser here takes only the request code, which defaults to 0 when absent.
            FileChoose2Activity.launchForResult((Fragment) owner, StringUtil.toIntWithDefault(requestcode, 0));
        } else {
            dataError(callback);
        }

    }

    /**
     * 调用侧滑
     */
    private void openMainDrawer(Context context) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).openDrawer();
        }
    }

    /**
     * Builds a QuickBean from type, h5, android and mp, turning null or empty values into "" so
     * none of these bean fields holds null. It then opens the entrance with a copy of every
     * request parameter.
     */
    private void jumpToQuickSetting(Context context, Map<String, String> param, ResponseCallback<JsonObject> callback) {
        String type = param.get("type");
        String h5 = param.get("h5");
        String android = param.get("android");
        String mp = param.get("mp");
        QuickBean quickBean = new QuickBean();
        quickBean.setClicktype(TextUtils.isEmpty(type) ? "" : type);
        quickBean.setH5(TextUtils.isEmpty(h5) ? "" : h5);
        quickBean.setAndroid(TextUtils.isEmpty(android) ? "" : android);
        quickBean.setMinih5(TextUtils.isEmpty(mp) ? "" : mp);
        // Copying leaves the caller's map unchanged while the callback token is added.
        Map<String, String> stringMap = new HashMap<>(param);
        // The token returned by registerCallback lets the opened entrance answer later through
        // PluginCallbackManager.invokeCallback; the callback is not answered here.
        stringMap.put("plugincallback", PluginCallbackManager.getInstance().registerCallback(callback));
        // The same context is passed both as the starting context and as the second argument.
        EntranceNavigator.getInstance().openEntranceWithParams(context, context, quickBean, stringMap);
    }

}
