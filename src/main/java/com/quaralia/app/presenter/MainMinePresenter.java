/*
 * Backs the personal or settings page. start() reads the user's display name, OU name and title
 * from the provider's extra JSON, adds the device id and shows them. It then either asks the model
 * for a second-OU list or shows no list. changeOU writes the chosen OU's fields into the stored
 * cookie JSON, remembers the login and re-detects the IM type. It then requests user info to
 * update the per-user tab list, goes back and posts an EventBus message. clearCache wipes image,
 * app-file and WebView data after a confirmation dialog.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.common.LoginHistory;
import com.quaralia.app.impl.IMainMine;
import com.quaralia.app.launch.MineOuModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.file.WebDataCleaner;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页 presenter
 */
public class MainMinePresenter implements IMainMine.IPresenter {
    /**
     * 切换ou通知
     */
    public static final int TYPE_OU_CHANGE = 0x1011;
    /**
     * Looked up once when the presenter is built; every user field used below is read from this
     * provider's extra JSON.
     */
    ICommonInfoProvider mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
    /**
     * Not final because onDestroy nulls it, which is why the checkSecondOu callbacks null-check it
     * before use.
     */
    private      IMainMine.MainMineView       settingView;
    private final PageHost                        pageControl;
    private final IMainMine.MainMineModel         model;

    /**
     * The model is built from the host's context, so pageControl must already have one when the
     * presenter is created.
     */
    public MainMinePresenter(PageHost pageControl, IMainMine.MainMineView settingView) {
        this.settingView = settingView;
        this.model = new MineOuModel(pageControl.getContext());
        this.pageControl = pageControl;
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public IMainMine.MainMineModel getModel() {
        return model;
    }

    public IMainMine.MainMineView getSettingView() {
        return settingView;
    }

    @Override
    public void start() {
        // optString returns "" for a missing key, so the view receives empty strings, never null,
        // for absent user fields.
        String displayName = mCommonInfoProvider.getExtraJson().optString("displayname");
        String orgName = mCommonInfoProvider.getExtraJson().optString("ouname");
        String orgTitle = mCommonInfoProvider.getExtraJson().optString("title");

        String deviceName = mCommonInfoProvider.getDeviceId();
        if (settingView != null) {
            settingView.showUserInfo(displayName, orgName, deviceName, orgTitle);
        }
        // Only the user-center mode asks the model for a second-OU list; otherwise the list is
        // shown with null, meaning none.
        if (AppConfig2.isUserCenter8()) {
            checkSecondOu();
        } else {
            settingView.showOuList(null);
        }
    }

    @Override
    public void changeOU(String ouguid) {
        // The request follows the host reset, and every outcome below ends in
        // pageControl.onBack().
        pageControl.initViews();
        model.changeOu(ouguid, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    //更改COOKIE对象中的部分属性
                    JSONObject jsonCookie = mCommonInfoProvider.getExtraJson();
                    try {
                        jsonCookie.put("baseouguid", data.get("baseouguid") == null ? "" : data.get("baseouguid").getAsString());
                        jsonCookie.put("ouguid", data.get("ouguid") == null ? "" : data.get("ouguid").getAsString());
                        jsonCookie.put("baseouname", data.get("baseouname") == null ? "" : data.get("baseouname").getAsString());
                        jsonCookie.put("title", data.get("title") == null ? "" : data.get("title").getAsString());
                        jsonCookie.put("ouname", data.get("ouname") == null ? "" : data.get("ouname").getAsString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Concatenating with "" turns the JSONObject into its JSON text.
                    mCommonInfoProvider.setCookie(jsonCookie + "");

                    // The login history entry is keyed by loginid and stores the updated cookie
                    // text.
                    LoginHistory.rememberLogin(mCommonInfoProvider.getExtraJson().optString("loginid"),
                            jsonCookie + "");
                    ImSession.getInstance().detectImType();
                }
                // User info is requested even when data is null, so every successful changeOu
                // response leads here.
                model.requestUserInfo(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        pageControl.onBack();
                        String userId = mCommonInfoProvider.getExtraJson().optString("loginid");
                        // The tab list is stored per user under "tab_list_" plus loginid; for
                        // loginid "u1" the key is "tab_list_u1". It is written only when the
                        // array's JSON text differs from what is stored.
                        if (jsonObject != null && jsonObject.has("tablist")) {
                            String newTabList = jsonObject.get("tablist").getAsJsonArray().toString();
                            String oldTabList = ConfigStorage.INSTANCE.getString("tab_list_" + userId);
                            if (!TextUtils.equals(newTabList, oldTabList)) {
                                ConfigStorage.INSTANCE.putString("tab_list_" + userId, newTabList);
                            }
                        }
                        // The same event is posted after onBack on both success and failure, so
                        // listeners run whether or not user info loaded.
                        EventBus.getDefault().post(new EventMessage(3134));
                    }

                    @Override
                    public void onFailure(int statusCode, String msg, JsonObject resp) {
                        pageControl.onBack();
                        EventBus.getDefault().post(new EventMessage(3134));
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String msg, JsonObject resp) {
                // A null or empty message shows no toast, but the page still goes back.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showLong(msg);
                }
                pageControl.onBack();
            }
        });
    }


    @Override
    public void ouChangedSuccess() {
        // Subscribers receive TYPE_OU_CHANGE through the default EventBus.
        EventBus.getDefault().post(new EventMessage(TYPE_OU_CHANGE));
    }

    @Override
    public void checkSecondOu() {
        // On success the OU list is shown only when model.isSecondOu() holds; otherwise, and on
        // failure, it is shown with null.
        model.logout(new ResponseCallback<Void>() {
            @Override
            public void onResponse(Void aVoid) {
                if (settingView != null) {
                    if (model.isSecondOu()) {
                        settingView.showOuList(model.getOuList());
                    } else {
                        settingView.showOuList(null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, JsonObject resp) {
                if (settingView != null) {
                    settingView.showOuList(null);
                }
            }
        });
    }

    public void clearCache() {
        // Nothing is cleared until the dialog's confirm action runs this lambda.
        DialogUtils.showConfirm(pageControl.getContext(), "立即清理缓存文件", model.getCurrentOu(), (di, i) -> {

            //清理缓存逻辑
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            AppCacheUtil.clear();
            // 清除文件
            FileProviderConfig.clearDirectory(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
            // 清理webView缓存
            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");
            WebDataCleaner.getInstance().clearCookies();
            WebDataCleaner.getInstance().clearWebStorage();
            pageControl.setSubtitle(pageControl.getContext().getString(R.string.set_clear_cache_success));

            // The size label is found by a tag made of the localised "clear cache" string plus
            // "_tip". The label must carry exactly that tag, or findViewWithTag returns null.
            TextView tv_desc = pageControl.getTitleView().findViewWithTag(pageControl.getContext().getString(R.string.set_clear_cache) + "_tip");
            tv_desc.setText("0B");
        }, null);
    }

    @Override
    public void onDestroy() {
        // Dropping the view makes later checkSecondOu callbacks skip their view updates.
        if (settingView != null) {
            settingView = null;
        }
    }
}
