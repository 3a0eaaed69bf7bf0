/*
 * Wires the host app's behaviour into the H5 applet framework and tears applet tasks down on
 * certain app-wide events. A lazily created singleton registers itself on the default EventBus in
 * its constructor, so onReceiveMsg receives messages from the first getInstance call until
 * unregisterEvents runs. registerActions must be called to install screen exclusions plus three
 * hooks on AppletActions. The hooks are a provider supplying an empty extra action list, an
 * interceptor that decides per menu action whether to return true or false and adjusts its title,
 * icon or selection, and a click listener that performs the chosen action. The interceptor and the
 * click listener share state through the action's icon and selected flag.
 */
package com.quaralia.app.session;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import com.quaralia.app.R;
import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.common.ImSession;
import com.quaralia.workarea.project.view.Custom_InitActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.cache.ParamCache;
import com.quaralia.ejs.epth5.manager.Epth5AppletManager;
import com.quaralia.ejs.epth5.updater.Epth5Updater;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.bean.FloatBean;
import com.quaralia.ejs.h5applets.common.AppletActions;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.common.FloatAppletManager;
import com.quaralia.ejs.h5applets.page.AppletsPageController;
import com.quaralia.ejs.h5applets.view.AppletFragment;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppletActionManager {
    /**
     * Subscribes on construction, so the singleton receives EventMessage posts as soon as it
     * exists; unregisterEvents is the only place that removes it again.
     */
    protected AppletActionManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private static AppletActionManager instance;

    /**
     * Synchronized so that concurrent first calls create, and therefore register on EventBus, only
     * one instance.
     */
    public static synchronized AppletActionManager getInstance() {
        if (instance == null) {
            instance = new AppletActionManager();
        }
        return instance;
    }

    /**
     * Delivered on the main thread. Codes 257, 8199 and 258 all take the same path: applet tasks
     * are finished only when the provider reports a version code above zero, while the floating
     * window is hidden in every one of these cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        if (257 == message.code || 8199 == message.code || 258 == message.code) {
            if (ServiceLocator.requireService(ICommonInfoProvider.class).getVersionCode() > 0) {
                AppletManager.finishOtherTasks();
                AppletManager.finishCurrentTask();
            }
            FloatAppletManager.hideFloatWindow();
        }
    }

    public void registerActions() {
        // Hands the gesture, fingerprint, login and init screens to AppletManager's exclusion list
        // before the action hooks are installed.
        AppletManager.addExcludedClasses(SecurityCreateGestureActivity.class, SecurityGestureLoginActivity.class, GestureLoginActivity.class, CreateGestureActivity.class, FingerLoginActivity.class, LoginAccountActivity.class, LoginSmsTipActivity.class, LoginPasswordActivity.class, LoginWaysTipActivity.class, Custom_InitActivity.class);
        registerActionHandlers();
    }

    public void registerActionHandlers() {
        // The provider adds no extra actions: it returns a new empty list on every call, whatever
        // the bean.
        AppletActions.setActionProvider(new AppletActions.ActionProvider() {
            @Override
            public List<AboutActionBean> provideActions(Epth5Bean bean) {
                List<AboutActionBean> list = new ArrayList<>();
                return list;
            }
        });
        // Returns false for add-to-work, add-shortcut, setting and opinion, and for add-to-common
        // on base-type applets. Share depends on the IM login state, and every other id, float
        // included, gets true.
        AppletActions.setActionInterceptor(new AppletActions.ActionInterceptor() {
            @Override
            public boolean intercept(Epth5Bean bean, AboutActionBean action, JsonObject resultBean) {
                if (action.getId() == R.id.epth5_user_action_addwork) {
                    return false;
                }
                if (action.getId() == R.id.epth5_user_action_addusual) {
                    IEpth5DetailBean detailBean = bean.epth5Detail;
                    // Applets whose detail minih5type is "base" get false before the result bean
                    // is consulted; a null detail falls through to the added check.
                    if (detailBean != null && TextUtils.equals(detailBean.getMinih5type(), "base")) {
                        return false;
                    }
                    if (resultBean.has("added")) { //收藏开关的状态也依赖于这个结果
                        // An added value of "1" turns the action into remove, with the remove
                        // icon; any other value turns it into add. The icon set here is what
                        // onActionClick later compares to choose which request to send.
                        if (TextUtils.equals(resultBean.get("added").getAsString(), "1")) {
                            action.setTitle(AppContext.getApplication().getBaseContext().getString(R.string.epth5_remove_uasual));
                            action.setIconResid(R.mipmap.all_btn_removecommon);
                        } else {
                            action.setTitle(AppContext.getApplication().getBaseContext().getString(R.string.epth5_add_uasual));
                            action.setIconResid(R.mipmap.all_btn_addcommon);
                        }
                    }
                    // True is returned even when the result carries no added key, in which case
                    // title and icon keep their previous values.
                    return true;
                }
                if (action.getId() == R.id.epth5_user_action_addshortcut) {
                    return false;
                }

                if (action.getId() == R.id.epth5_setting_action_setting) {
                    return false;
                }

                if (action.getId() == R.id.epth5_setting_action_opinion) {
                    return false;
                }

                if (action.getId() == R.id.epth5_user_action_share) {
                    // Without an IM type, share gets false; with one, the IM plugin is asked for
                    // its login state through PluginRouter.
                    boolean hasImType = ImSession.getInstance().hasImType();
                    if (hasImType) {
                        // One-element array so the anonymous callback can write the value the
                        // enclosing method returns.
                        final boolean[] loginState = {false};
                        // The plugin answers through a callback, so the latch turns it into a
                        // synchronous result: intercept blocks on await until onResponse or
                        // onFailure counts down.
                        final CountDownLatch latch = new CountDownLatch(1);
                        Map<String, String> params = new HashMap<>(1);
                        params.put("method", "getLoginState");
                        Application application = AppContext.getApplication();
                        PluginRouter.getInstance().dispatch(application, ImSession.getInstance().getImType(), "provider", "serverOperation", params, new ResponseCallback() {
                            @Override
                            public void onResponse(Object data) {
                                handleLoginState((JsonObject) data);
                            }

                            public void handleLoginState(JsonObject data) {
                                if (data != null) {
                                    // Only a state field equal to "1" counts as logged in; a null
                                    // payload keeps the default false, but the latch is still
                                    // released.
                                    loginState[0] = data.has("state") && TextUtils.equals(data.get("state").getAsString(), "1");
                                }
                                latch.countDown();
                            }

                            @Override
                            public void onFailure(int code, String message, JsonObject errorResponseObject) {
                                loginState[0] = false;
                                latch.countDown();
                            }
                        });
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt flag after the wait is cut short; the method
                            // then returns whatever loginState holds, false unless a callback had
                            // already set it.
                            Thread.currentThread().interrupt();
                        }
                        return loginState[0];
                    }
                    return false;
                }
                if (action.getId() == R.id.epth5_setting_action_float) {
                    // The selected flag mirrors the per-applet cache, keyed by appid and debug
                    // flag, so the menu reflects whether the float is currently enabled.
                    ParamCache cache = ParamCache.getInstance(bean.getAppid(), bean.isDebug());
                    action.setSelected(cache.isFloatWindowEnabled());
                }
                return true;
            }
        });
        AppletActions.setActionClickListener(new AppletActions.ActionClickListener() {
            @Override
            public void onActionClick(AppletFragment fragment, Epth5Bean bean, AboutActionBean action) {
                // Dispatches on the action id; an id without a matching branch does nothing.
                final int id = action.getId();
                if (id == R.id.epth5_user_action_share) {
                    AppletActions.sendLinkMessage(fragment, bean);
                } else if (id == R.id.epth5_user_action_addusual) {
                    IEpth5DetailBean detailBean = bean.epth5Detail;
                    if (detailBean == null) {
                        return;
                    }
                    // The icon set by the interceptor picks the direction: the add icon sends the
                    // add request, the remove icon the remove request. Both checks run, but one
                    // icon value matches at most one of them.
                    if (action.getIconResid() == R.mipmap.all_btn_addcommon) {
                        // A null observable means no request is sent and no feedback is shown.
                        Observable observable = AppApiRequests.getApplication(detailBean.getAppguid());
                        if (observable != null) {
                            observable.compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver() {
                                @Override
                                protected void onSuccess(Object data) {
                                    handleAdded((JsonObject) data);
                                }

                                protected void handleAdded(JsonObject data) {
                                    Map<String, Object> params = new HashMap<>(2);
                                    params.put("applicationguid", detailBean.getAppguid());
                                    params.put("added", "1");
                                    // Posts code 3271 carrying the applicationguid and added "1";
                                    // the removal branch posts the same shape with "0". The
                                    // fragment's favourite state is then flipped and a success
                                    // toast shown.
                                    EventBus.getDefault().post(new EventMessage(3271, params));
                                    if (fragment != null) {
                                        fragment.updateFavoriteState("1");
                                    }
                                    ToastUtil.showShort(AppContext.getApplication().getBaseContext().getString(R.string.epth5_add_uasual_success));
                                }

                                @Override
                                protected void onError(int code, String message, JsonObject data) {
                                    // Failures only toast the server message; no event is posted
                                    // and the favourite state is left unchanged.
                                    ToastUtil.showShort(message);
                                }
                            });
                        }
                    }
                    if (action.getIconResid() == R.mipmap.all_btn_removecommon) {
                        Observable observable = AppApiRequests.getApplicationDetail(detailBean.getAppguid());
                        if (observable != null) {
                            observable.compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver() {
                                @Override
                                protected void onSuccess(Object data) {
                                    handleRemoved((JsonObject) data);
                                }

                                protected void handleRemoved(JsonObject data) {
                                    Map<String, Object> params = new HashMap<>(2);
                                    params.put("applicationguid", detailBean.getAppguid());
                                    params.put("added", "0");
                                    EventBus.getDefault().post(new EventMessage(3271, params));
                                    if (fragment != null) {
                                        fragment.updateFavoriteState("0");
                                    }
                                    ToastUtil.showShort(AppContext.getApplication().getBaseContext().getString(R.string.epth5_remove_uasual_success));
                                }

                                @Override
                                protected void onError(int code, String message, JsonObject data) {
                                    ToastUtil.showShort(message);
                                }
                            });
                        }
                    }

                } else if (id == R.id.epth5_user_action_intro) {
                    Context context = fragment.getContext();
                    if (context != null && bean.epth5Detail != null) {
                        // Opens the app center applet at its detail route with the appguid as
                        // tabGuid; for appguid "abc" the query is "tabGuid=abc".
                        AppletLauncher.openApplet(context, context.getString(R.string.app_center), true, "#/appcenter/detail", "tabGuid=" + bean.epth5Detail.getAppguid());
                    }
                } else if (id == R.id.epth5_user_action_addwork) {
                    ToastUtil.showShort(action.getShowTitle());
                } else if (id == R.id.epth5_user_action_addshortcut) {
                    // Shortcuts need the concrete Epth5DetailBean; any other IEpth5DetailBean
                    // implementation, or null, is ignored.
                    if (bean.epth5Detail instanceof Epth5DetailBean) {
                        AppletActions.addShortcut(fragment, (Epth5DetailBean) bean.epth5Detail);
                    }
                } else if (id == R.id.epth5_setting_action_float) {
                    ParamCache cache = ParamCache.getInstance(bean.getAppid(), bean.isDebug());
                    // Toggles the float: when enabled it is removed and the cache flag cleared;
                    // when disabled, the overlay permission is checked before anything is added.
                    if (cache.isFloatWindowEnabled()) {
                        FloatAppletManager.removeFloat(new FloatBean(bean));
                        cache.setFloatWindowEnabled(false);
                    } else {
                        // On Android 6.0 and later the overlay permission must be granted; without
                        // it the user is sent to this package's overlay settings and nothing is
                        // added, so enabling needs another tap afterwards.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(fragment.getContext())) {
                            ToastUtil.showShort(AppContext.getApplication().getBaseContext().getString(R.string.epth5_please_grant_float_window));
                            fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppContext.getApplication().getPackageName())), 0);
                        } else {
                            // After a successful add, the window is refreshed if already showing
                            // or shown otherwise, the task moves to the back, the current applet
                            // task is finished, and only then is the cache flag set. A false
                            // result shows a confirm dialog and leaves the flag unset.
                            boolean added = FloatAppletManager.addFloat(new FloatBean(bean));
                            if (added) {
                                if (FloatAppletManager.isFloatWindowShowing()) {
                                    FloatAppletManager.refreshFloatWindow();
                                } else {
                                    FloatAppletManager.showFloatIfNeeded();
                                }
                                FragmentActivity activity = fragment.getActivity();
                                if (activity != null) {
                                    activity.moveTaskToBack(true);
                                }
                                AppletManager.finishCurrentTask();
                                cache.setFloatWindowEnabled(true);
                            } else {
                                DialogUtils.showConfirm(fragment.getActivity(), AppContext.getApplication().getBaseContext().getString(R.string.epth5_please_clear_float_count), "", (DialogInterface.OnClickListener) null);
                            }
                        }
                    }
                } else if (id == R.id.epth5_setting_action_setting) {
                    ToastUtil.showShort(action.getShowTitle());
                } else if (id == R.id.epth5_setting_action_opinion || id == R.id.epth5_setting_action_problem) {
                    Context context = fragment.getContext();
                    if (context != null && bean.epth5Detail != null) {
                        // Feedback and problem share one path; appguid "abc" and name "Mail" give
                        // "applicationguid=abc&applicationname=Mail".
                        String url = String.format("applicationguid=%s&applicationname=%s", bean.epth5Detail.getAppguid(), bean.epth5Detail.getName());
                        AppletLauncher.openApplet(context, context.getString(R.string.mini_feedback), true, "", url);
                    }
                } else if (id == R.id.epth5_setting_action_reenter) {
                    // Deletes the applet's folder, getRootDir(false) plus "/" plus appid, then
                    // posts code 9002 with the appid in an ArrayMap.
                    String rootPath = Epth5AppletManager.getRootDir(false);
                    String zipTmpPath = rootPath + "/" + bean.getAppid();
                    FileProviderConfig.deleteRecursively(new File(zipTmpPath));
                    EventMessage message = new EventMessage(9002);
                    ArrayMap<String, Object> map = new ArrayMap<>();
                    map.put("appid", bean.getAppid());
                    message.data = map;
                    EventBus.getDefault().post(message);
                } else if (id == R.id.epth5_setting_action_check_update) {
                    // A selected check-update action closes the applet activities through the page
                    // controller's updater, any null along that chain skipping the step; otherwise
                    // a dialog reports that the applet is already the latest version.
                    if (action.isSelected()) {
                        AppletsPageController pageController = fragment.getPageController();
                        if (pageController != null) {
                            Epth5Updater updater = pageController.getUpdateChecker();
                            if (updater != null) {
                                updater.closeAppletActivities();
                            }
                        }
                    } else {
                        DialogUtils.showConfirm(fragment.getActivity(), "提示", "当前已经是最新版本");
                    }
                }
            }
        });
    }

    /**
     * Counterpart to the constructor's registration; getInstance returns the same instance
     * afterwards and does not register it again.
     */
    public void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
