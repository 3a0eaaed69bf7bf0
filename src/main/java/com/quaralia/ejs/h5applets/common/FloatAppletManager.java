/*
 * Keeps the applets the user has put into the floating window: floatBeans is the saved list,
 * capped at five and stored per login id, while openFloatBeans is what the window shows.
 * loadFloats reads the saved list and merges it into the shown list; addFloat, removeFloat and the
 * window's remove callback change both lists and save. The window is created by showFloatIfNeeded
 * only when there is something to show and overlay drawing is allowed, and refreshFloatWindow only
 * redraws it while it is showing. All state is static and shared by every caller.
 */
package com.quaralia.ejs.h5applets.common;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import kotlin.collections.CollectionsKt;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.cache.ParamCache;
import com.quaralia.ejs.h5applets.bean.FloatBean;
import com.quaralia.ejs.h5applets.widget.floatwindow.FloatWindow;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FloatAppletManager {
    /**
     * Handles the interface-typed detail field: reading always builds an Epth5DetailBean, and
     * writing uses the concrete class when it is one so its own fields are written.
     */
    protected static final Gson gson;
    protected static FloatWindow floatWindow;
    // 缓存列表
    protected static List<FloatBean> floatBeans = new ArrayList<>();
    // 展示到悬浮窗的缓存
    protected static final List<FloatBean> openFloatBeans = new ArrayList<>();

    static {
        gson = new GsonBuilder()
                .registerTypeAdapter(IEpth5DetailBean.class, new JsonDeserializer<IEpth5DetailBean>() {
                    @Override
                    public IEpth5DetailBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        return context.deserialize(json, Epth5DetailBean.class);
                    }
                })
                .registerTypeAdapter(IEpth5DetailBean.class, new JsonSerializer<IEpth5DetailBean>() {
                    @Override
                    public JsonElement serialize(IEpth5DetailBean src, Type typeOfSrc, JsonSerializationContext context) {
                        if (src instanceof Epth5DetailBean) {
                            return context.serialize(src, Epth5DetailBean.class);
                        }
                        return context.serialize(src);
                    }
                })
                .create();
    }

    /**
     * Writes the whole saved list under float_applets-<loginid>; with no login id the key is just
     * float_applets- with an empty suffix.
     */
    public static void saveFloats() {
        String json = gson.toJson(floatBeans);
        String loginId = ServiceLocator.requireService(ICommonInfoProvider.class).getUserInfo().optString("loginid", "");
        ConfigStorage.INSTANCE.putString("float_applets-" + loginId, json);
    }

    public static void loadFloats() {
        String loginId = ServiceLocator.requireService(ICommonInfoProvider.class).getUserInfo().optString("loginid", "");
        String json = ConfigStorage.INSTANCE.getString("float_applets-" + loginId);
        try {
            // A parse failure only prints the stack trace and leaves the previous list in place; a
            // missing value gives null, which is replaced by an empty list below.
            floatBeans = gson.fromJson(json, new TypeToken<List<FloatBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (floatBeans == null) {
            floatBeans = new ArrayList<>();
        }
        // 合并缓存后重新整理展示列表
        FloatAppletManager.openFloatBeans.addAll(floatBeans);
        // distinct relies on FloatBean equality and keeps first occurrences, so items already
        // shown stay ahead of newly loaded ones and a second loadFloats adds no duplicates.
        List<FloatBean> cps = CollectionsKt.distinct(FloatAppletManager.openFloatBeans);
        FloatAppletManager.openFloatBeans.clear();
        FloatAppletManager.openFloatBeans.addAll(cps);
    }

    /**
     * Returns false only when the bean is new and five are already saved; a bean already saved
     * still returns true, is added to the shown list if absent and is saved again. For example,
     * with five saved, a sixth distinct bean is rejected and nothing is written.
     */
    public static boolean addFloat(FloatBean bean) {
        for (FloatBean item : floatBeans) {
            LogFacade.warn(() -> item.getId());
        }
        LogFacade.info(() -> bean.getId());
        if (!floatBeans.contains(bean)) {
            // 最多添加5个
            if (floatBeans.size() >= 5) {
                return false;
            }
            floatBeans.add(bean);
        }
        if (!openFloatBeans.contains(bean)) {
            openFloatBeans.add(bean);
        }
        saveFloats();
        return true;
    }

    /**
     * Removes the first matching item from the shown list only; the saved list and storage are
     * untouched, so it returns on the next loadFloats. Breaking right after the remove stops the
     * iteration over the modified list.
     */
    public static void removeFloatById(String appId) {
        for (FloatBean bean : openFloatBeans) {
            if (TextUtils.equals(appId, bean.getId())) {
                openFloatBeans.remove(bean);
                break;
            }
        }
        refreshFloatWindow();
    }

    /**
     * Looks the applet up in the saved list and puts it back into the shown list through addFloat,
     * then redraws; an id that is not saved does nothing.
     */
    public static void dismissFloat(String appId) {
        for (FloatBean bean : floatBeans) {
            if (TextUtils.equals(appId, bean.getId())) {
                addFloat(bean);
                refreshFloatWindow();
                break;
            }
        }
    }

    protected static void showFloatWindow() {
        Application application = AppContext.getApplication();
        // Below Android 6 no overlay permission is checked; otherwise, without it, no window is
        // created and the call returns silently.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(application)) {
            // The window is given openFloatBeans itself, and the callbacks below change that list
            // and then refresh or hide.
            floatWindow = new FloatWindow(application, openFloatBeans, new FloatWindow.OnFloatItemListener() {
                @Override
                public void onShown() {

                }

                @Override
                public void onHidden() {

                }

                @Override
                public void onItemClick(FloatBean bean) {
                    // The base entry finishes the current task instead of opening an applet; an
                    // entry without applet data is dropped from the shown list.
                    if (FloatBean.APP_BASE_BEAN.equals(bean)) {
                        AppletManager.finishCurrentTask();
                    } else {
                        Epth5Bean epth5Bean = bean.getEpth5Bean();
                        if (epth5Bean != null) {
                            String id = epth5Bean.getAppid();
                            AppletLauncher.openApplet(application, id);
                        } else {
                            openFloatBeans.remove(bean);
                            refreshFloatWindow();
                        }
                    }
                    if (floatWindow != null) {
                        floatWindow.collapse();
                    }
                }

                @Override
                public void onItemRemove(FloatBean bean) {
                    // Clears the item from both lists, saves, and turns off the float flag in the
                    // applet's ParamCache for its debug or release variant; the window hides once
                    // nothing is left to show.
                    floatBeans.remove(bean);
                    openFloatBeans.remove(bean);
                    saveFloats();
                    Epth5Bean epth5Bean = bean.getEpth5Bean();
                    if (epth5Bean != null) {
                        ParamCache.getInstance(bean.getId(), epth5Bean.isDebug()).setFloatWindowEnabled(false);
                    }
                    if (openFloatBeans.isEmpty()) {
                        FloatAppletManager.hideFloatWindow();
                    }
                }
            });
            floatWindow.show();
        }
    }

    public static boolean isFloatWindowShowing() {
        return floatWindow != null && floatWindow.isShowing();
    }

    /**
     * Does nothing when the window is already showing or when nothing is queued to show.
     */
    public static void showFloatIfNeeded() {
        if (!isFloatWindowShowing()) {
            if (openFloatBeans.size() > 0) {
                FloatAppletManager.showFloatWindow();
            }
        }
    }

    public static void hideFloatWindow() {
        if (isFloatWindowShowing()) {
            floatWindow.hide();
        }
    }


    public static void onActivityVisible(Activity activity) {
        ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        // When the visible activity belongs to the main task, the base entry is taken out of the
        // shown list before the window is shown or refreshed.
        if (activity.getTaskId() == commonInfoProvider.getMainTaskId()) {
            FloatAppletManager.openFloatBeans.remove(FloatBean.APP_BASE_BEAN);
            FloatAppletManager.refreshFloatWindow();
        }
        FloatAppletManager.showFloatIfNeeded();
    }

    public static void refreshFloatWindow() {
        if (isFloatWindowShowing()) {
            floatWindow.refresh();
        }
    }

    /**
     * Unlike removeFloatById, changes both lists and saves, but does not refresh the window.
     */
    public static void removeFloat(FloatBean bean) {
        openFloatBeans.remove(bean);
        floatBeans.remove(bean);
        saveFloats();
    }
}
