/*
 * Hosts a running applet as an activity. It reads the web bean and the applet bean from saved
 * state or the intent, and adds an AppletFragment whose page controller answers the container
 * queries for appid, bean and keep-alive. Enter and leave events are written through the plugin
 * router, paired by this activity's hash code. onResume removes the applet's floating window and,
 * for a root task with no activities recorded under the app's version code, closes the applet
 * three seconds later. finish stops the page instead of closing outright, and an EventBus message
 * with code 9002 for this appid reloads the fragment in place.
 */
package com.quaralia.ejs.h5applets.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.controller.Epth5ViewState;
import com.quaralia.ejs.h5applets.common.AppletContainer;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.common.FloatAppletManager;
import com.quaralia.ejs.h5applets.page.AppletsPageController;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 小程序的Activity入口
 */
public class Epth5AppletsWebLoader extends EJSWebLoader implements AppletContainer {
    /**
     * Restored from saved state or the intent under the empty key; when it is null, onCreate only
     * logs and writes no enter record.
     */
    private Epth5Bean detailBean;
    protected AppletFragment appletFragment;
    public boolean handled = false;
    /** The applet page has finished loading. */
    public boolean hasLoaded = false;
    /** The loader closed itself (the applet ended), not the user. */
    public boolean autoFinish = false;
    /**
     * Starts from the intent extra, falling back to isTaskRoot, and is forced false for debug
     * applets; it gates the stack check in onResume.
     */
    private boolean rootTask = true;
    /**
     * Pending delayed callbacks are cleared in onDestroy, so the delayed close cannot run after
     * destruction.
     */
    private Handler handler = null;

    public synchronized Handler getHandler() {
        if (handler == null) {
            // Bound to the looper of the calling thread, which is the main thread when first used
            // from onResume.
            handler = new Handler();
        }
        return handler;
    }

    public boolean isRootTask() {
        return rootTask;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //关闭系统标题栏
        pageControl.setNavBarEnabled(false);

        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.rootTask = getIntent().getBooleanExtra("", isTaskRoot());
        if (detailBean != null) {
            Epth5UriBean uriBean = detailBean.epth5UriBean;
            if (uriBean != null) {
                // A debug applet never counts as the root task: isTaskRoot true with a debug uri
                // still gives false.
                rootTask &= !uriBean.isDebug();
                overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
            }

            if (isRootTask()) {
                LogFacade.verbose(this::taskIdLog);
                if (uriBean != null) {
                    LogFacade.verbose(() -> appidLog(uriBean));
                }
            }

            // The record is keyed by this activity's hash code, and onDestroy writes the matching
            // leave record with the same key.
            if (!TextUtils.isEmpty(detailBean.getAppid())){
                //记录进入小程序的操作日志
                Map<String, String> content = new HashMap<>();
                content.put("actionguid", String.valueOf(this.hashCode()));
                content.put("appid", detailBean.getAppid());
                content.put("action", "enter");
                content.put("time", String.valueOf(System.currentTimeMillis()));

                Map<String, String> params = new HashMap<>();
                params.put("method", "write");
                params.put("log", new Gson().toJson(content));
                params.put("type", "7");

                PluginRouter.getInstance().dispatch(AppContext.getApplication(), "dailyrecords.provider.localOperation", params, null);
            }
        } else {
            LogFacade.info(Epth5AppletsWebLoader::emptyBeanLog);
        }
    }

    @NonNull
    private Object taskIdLog() {
        return "" + getTaskId();
    }

    @NonNull
    private static Object appidLog(Epth5UriBean uriBean) {
        return "" + uriBean.getAppid();
    }

    @NonNull
    private static Object emptyBeanLog() {
        return "empty epth5Bean";
    }

    /**
     * Asks to be kept alive while the host is not ready; without a fragment or page controller the
     * answer is false.
     */
    @Override
    public boolean shouldKeepAlive() {
        if (appletFragment != null) {
            AppletsPageController pageController = appletFragment.getPageController();
            if (pageController != null) {
                return !pageController.isHostReady();
            }
        }
        return false;
    }

    /**
     * Like getBean, this defers to the fragment's page controller and returns an empty value until
     * loadFragment has run, even when detailBean is set.
     */
    @Override
    public String getAppid() {
        if (appletFragment != null) {
            AppletsPageController pageController = appletFragment.getPageController();
            if (pageController != null) {
                return pageController.getAppid();
            }
        }
        return "";
    }

    @Override
    public Epth5Bean getBean() {
        if (appletFragment != null) {
            AppletsPageController pageController = appletFragment.getPageController();
            if (pageController != null) {
                return pageController.getAppletsBean();
            }
        }
        return null;
    }

    /**
     * Saved state wins over the intent for both beans. A missing web bean shows an error toast and
     * finishes, while a missing applet bean is allowed.
     */
    @Override
    public void initEJSBean(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        } else if (getIntent().hasExtra("bean")) {
            bean = (EJSBean) getIntent().getSerializableExtra("bean");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("")) {
            detailBean = (Epth5Bean) savedInstanceState.getSerializable("");
        } else if (getIntent().hasExtra("")) {
            detailBean = (Epth5Bean) getIntent().getSerializableExtra("");
        }

        if (bean == null) {
            toast(getString(R.string.status_data_error));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EJSWebPageController webloaderControl = fragment.getWebloaderControl();
        if (webloaderControl instanceof Epth5ViewState) {
            FloatAppletManager.removeFloatById(((Epth5ViewState) (webloaderControl)).getAppid());
        }

        // The delayed task runs handleControl after 3000 ms with the controller captured at this
        // resume.
        if (rootTask) {
            ArrayList<Activity> activities = AppletManager.taskActivities.get(ServiceLocator.requireService(ICommonInfoProvider.class).getVersionCode());
            if (activities == null || activities.isEmpty()) {
                ToastUtil.showLong(getString(R.string.epth5_main_stack_dead_tip));
                getHandler().postDelayed(() -> handleControl(webloaderControl), 3 * 1000);
            }
        }
    }

    /**
     * An applet controller closes through AppletManager by appid; any other controller
     * force-finishes this activity.
     */
    private void handleControl(EJSWebPageController control) {
        if (control instanceof Epth5ViewState) {
            String appid = ((Epth5ViewState) control).getAppid();
            AppletManager.closeApplet(appid);
        } else {
            forceFinish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The floating window is dismissed on pause, and onResume removes it by appid.
        if (appletFragment != null) {
            AppletsPageController pageController = appletFragment.getPageController();
            if (pageController != null) {
                FloatAppletManager.dismissFloat(pageController.getAppid());
            }
        }
    }

    @Override
    public void addFragment(int baseContentId) {
        loadFragment(baseContentId, false);
    }

    /**
     * Builds a new fragment from the current beans and sets keepAlive on both the outgoing and
     * incoming fragments. The check below reads the old fragment, so it must run before fragment
     * is reassigned.
     */
    public void loadFragment(int baseContentId, boolean keepAlive) {
        appletFragment = AppletFragment.newInstance(bean, detailBean);
        if (fragment instanceof AppletFragment) {
            ((AppletFragment) fragment).keepAlive = keepAlive;
        }
        appletFragment.keepAlive = keepAlive;

        fragment = appletFragment;

        getSupportFragmentManager()
                .beginTransaction()
                .add(baseContentId, appletFragment)
                .commit();

        appletFragment.onAttach(this);
    }

    /**
     * This override never calls the superclass finish itself; closing goes through the page
     * controller, forceFinish or closeTask, and nothing happens without a fragment or controller.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
        if (appletFragment != null) {
            AppletsPageController pageController = appletFragment.getPageController();
            if (pageController != null) {
                // With the host ready, the page is asked to stop first, and forceFinish runs only
                // if it did not stop.
                if (pageController.isHostReady()) {
                    pageController.stopPage();
                    if (!pageController.isPageStopped()) {
                        forceFinish();
                    }
                    return;
                } else if (closeTask()) {
                    return;
                }

                String appid = pageController.getAppid();
                Activity activity = getActivity();
                final List<Activity> activities = AppletManager.taskActivities.get(getTaskId());
                // A running applet whose task has fewer than two activities, or where this is the
                // first one, closes all task activities; in a task [A, this] with A first, only
                // this page is stopped.
                if (AppletManager.isAppletRunning(appid)
                    && (activities.size() < 2 || activity == activities.get(0))) {
                    pageController.closeTaskActivities(this, null);
                } else {
                    pageController.stopPage();
                    if (!pageController.isPageStopped()) {
                        forceFinish();
                    }
                }
            }
        }
    }

    /**
     * Reacts only to code 9002 whose appid extra matches this loader's appid while the host is not
     * ready. The applet is finished in AppletManager, its fragment removed, and a new one added
     * with keepAlive set to true.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage event) {
        String appid = getAppid();
        if (9002 == event.code &&
                event.extras != null) {
            final Object data = event.extras.get("appid");
            if (data instanceof CharSequence && TextUtils.equals(appid, (CharSequence) data)) {
                if (appletFragment != null) {
                    AppletsPageController pageController = appletFragment.getPageController();
                    if (pageController != null && !pageController.isHostReady()) {
                        // 需要销毁小程序后再重新加载
                        AppletManager.finishApplet(appid);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // 移除当前小程序
                        ft.remove(appletFragment);
                        ft.commit();
                        // 小程序重新加载
                        loadFragment(R.id.baseContent, true);
                    }
                }
            }
        }
    }

    /**
     * 结束当前任务并将任务移到后台
     */
    public void exitToBackground() {
        // The current task is finished in AppletManager before the task is sent to the back.
        AppletManager.finishCurrentTask();
        // 系统默认最小化
        moveTaskToBack(true);
    }

    /**
     * Returns true without closing anything when there is no fragment, so finish treats the close
     * as handled.
     */
    public boolean closeTask() {
        boolean hasClose = false;
        if (appletFragment != null) {
            if (!appletFragment.getPageController().isPageLoaded()) {
                AppletManager.finishCurrentTask();
                finishAndRemoveTask();
                hasClose = true;
            }
        } else {
            hasClose = true;
        }
        return hasClose;
    }

    @Override
    protected void onDestroy() {
        // Writes the leave record paired with the enter record from onCreate, then clears delayed
        // callbacks and unregisters from EventBus before the superclass teardown.
        if (detailBean != null && !TextUtils.isEmpty(detailBean.getAppid())){
            //记录离开小程序的操作日志
            Map<String, String> content = new HashMap<>();
            content.put("actionguid", String.valueOf(this.hashCode()));
            content.put("appid", detailBean.getAppid());
            content.put("action", "leave");
            content.put("time", String.valueOf(System.currentTimeMillis()));

            Map<String, String> params = new HashMap<>();
            params.put("method", "write");
            params.put("log", new Gson().toJson(content));
            params.put("type", "7");

            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "dailyrecords.provider.localOperation", params, null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
