/*
 * Keeps app-wide registries of live activities, filled by the activityCallbacks lifecycle hooks:
 * activityStack in creation order, taskActivities grouped by task id, and appletActivities grouped
 * by appid. A page counts as an applet page if it implements AppletContainer or if its intent
 * carries an Epth5Bean under "applets_env", which putBeanToIntent sets. The launcher relies on
 * isAppletActive, which both checks and brings a task forward, and on finishAppletTask. Other
 * methods finish pages per applet, per task or all at once, and addActivity caps the number of
 * tracked tasks through trimTasks. Entries leave the registries when pages are destroyed, or all
 * at once in finishAllActivities.
 */
package com.quaralia.ejs.h5applets.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.ejs.control.LocationManager2;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.controller.Epth5ViewState;
import com.quaralia.ejs.epth5.view.Epth5NavStyleView;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppletManager {
    /**
     * Required at class load; closeApplet uses it for the login id it passes when stopping
     * location.
     */
    private static final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    /**
     * Once registered on the Application, these callbacks keep the registries current: creation
     * adds a page, destruction removes it, and resume and stop drive the floating applet window.
     */
    public static Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AppletManager.addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Pages whose class was passed to addExcludedClasses hide the floating window instead
            // of being reported to FloatAppletManager.
            if (excludedActivityNames.contains(activity.getClass().getName())) {
                FloatAppletManager.hideFloatWindow();
            } else {
                FloatAppletManager.onActivityVisible(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When ActivityUtil.isForeground reports the app as no longer in front, the floating
            // window is hidden and the workflow applet is preloaded.
            if (!ActivityUtil.isForeground(activity)) {
                FloatAppletManager.hideFloatWindow();

                MiniWorkflowHelper.preload();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removal errors are only printed, so a failure here does not propagate out of the
            // lifecycle callback.
            try {
                AppletManager.removeActivity(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Holds fully qualified class names, compared against activity.getClass().getName();
     * duplicates are allowed.
     */
    public static final List<String> excludedActivityNames = new ArrayList<>();

    public static void addExcludedClasses(Class<?>... classes) {
        for (Class<?> cls : classes) {
            excludedActivityNames.add(cls.getName());
        }
    }

    /**
     * Every created activity in creation order; the last element is the most recently created, not
     * necessarily the visible one.
     */
    public static final List<Activity> activityStack = new ArrayList<>();
    /**
     * Keyed by Activity.getTaskId(); each list holds that task's activities in creation order, so
     * index 0 is the earliest tracked page.
     */
    public static final SparseArray<ArrayList<Activity>> taskActivities = new SparseArray<>(8);
    /**
     * Keyed by appid; registerApplet keeps each page once, with the most recently registered last,
     * so index 0 is treated as the root page of the applet's task.
     */
    public static final Map<String, List<Activity>> appletActivities = new HashMap<>();

    @Deprecated
    public static Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    public static Activity getTaskTopActivity(int taskId) {
        // An empty list found for the task is pruned, and null is returned.
        ArrayList<Activity> activities = taskActivities.get(taskId);
        if (activities != null) {
            if (activities.size() > 0) {
                return activities.get(activities.size() - 1);
            } else {
                taskActivities.remove(taskId);
            }
        }
        return null;
    }

    public static Activity getCurrentActivity() {
        // The id from getVersionCode() is used here as the main task id; when that task has no
        // tracked pages, the method falls back to the global top of activityStack.
        Activity activity = getTaskTopActivity(ServiceLocator.requireService(ICommonInfoProvider.class).getVersionCode());
        if (activity != null) {
            return activity;
        } else {
            return getTopActivity();
        }
    }

    public static Activity getTaskTopWhenMultiple(int taskId) {
        ArrayList<Activity> activities = taskActivities.get(taskId);
        // Returns the top page only when the task has at least two tracked pages, and null
        // otherwise.
        if (activities != null && activities.size() > 1)
            return activities.get(activities.size() - 1);
        return null;
    }

    public static void addActivity(Activity activity) {
        if (activity != null) {
            // Order matters: the page joins activityStack and its task list and is registered
            // under its appid if it carries an applet bean. Only then are old tasks trimmed, which
            // may finish other tasks.
            activityStack.add(activity);
            int taskId = activity.getTaskId();
            ArrayList<Activity> activities = taskActivities.get(taskId);
            if (activities == null) {
                activities = new ArrayList<>();
            }
            activities.add(activity);
            registerAppletActivity(activity);
            taskActivities.put(taskId, activities);
            trimTasks();
        }
    }

    private static void trimTasks() {
        // Caps the tracked tasks at MAX_SIZE. needTrim is size minus 6, so 8 tracked tasks give 2
        // to trim, and the main task (id from getVersionCode) is skipped. On Lollipop and later,
        // finishAndRemoveTask on the first activity closes the whole task; otherwise each page is
        // finished, with EJSWebLoader pages closed through forceFinish.
        final int MAX_SIZE = 6;
        final int TRIM_NUM = MAX_SIZE - 1;

        int size = taskActivities.size();
        if (size > MAX_SIZE) {
            int needTrim = size - TRIM_NUM - 1;
            for (int i = 0; i < size && needTrim > 0; i++) {
                int mainTaskId = ServiceLocator.requireService(ICommonInfoProvider.class).getVersionCode();
                int taskId = taskActivities.keyAt(i);

                if (mainTaskId == taskId) {
                    continue;
                }

                ArrayList<Activity> activities = taskActivities.valueAt(i);
                if (activities == null) {
                    continue;
                }

                if (!activities.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activities.get(0).finishAndRemoveTask();
                } else {
                    for (Activity activity : activities) {
                        if (activity instanceof EJSWebLoader) {
                            ((EJSWebLoader) activity).forceFinish();
                        } else {
                            activity.finish();
                        }
                    }
                }
                taskActivities.remove(taskActivities.keyAt(i));
                needTrim--;
            }
        }
    }

    public static void registerApplet(String appid, AppletContainer container) {
        // Only containers that are Activities are recorded; other implementations are ignored.
        if (container instanceof Activity) {
            registerApplet(appid, ((Activity) container));
        }
    }

    public static void registerAppletActivity(Activity activity) {
        Epth5Bean bean = getBeanFromActivity(activity);
        if (bean == null)
            return;
        String appid = bean.getAppid();
        if (!TextUtils.isEmpty(appid)) {
            registerApplet(appid, activity);
        }
    }

    public static void registerApplet(String appid, Activity activity) {
        // Pages that are not applet pages are never recorded.
        if (!isAppletActivity(activity)) {
            return;
        }

        List<Activity> activities = appletActivities.get(appid);
        if (activities == null) {
            activities = new ArrayList<>();
        }
        // Removing and then adding prevents duplicates and moves a re-registered page to the end.
        activities.remove(activity);
        activities.add(activity);
        appletActivities.put(appid, activities);
    }

    public static void removeActivity(Activity activity) {
        if (activity == null)
            return;

        activityStack.remove(activity);

        int taskId = activity.getTaskId();
        // A task id of -1 is handled by searching every task list for the activity.
        if (taskId == -1) {
            for (int i = 0; i < taskActivities.size(); i++) {
                ArrayList<Activity> activities = taskActivities.get(taskActivities.keyAt(i));
                if (activities == null)
                    continue;
                activities.remove(activity);
                if (activities.isEmpty()) {
                    taskActivities.remove(taskId);
                }
            }
        } else {
            ArrayList<Activity> activities = taskActivities.get(taskId);
            if (activities != null) {
                activities.remove(activity);
                if (activities.isEmpty()) {
                    taskActivities.remove(taskId);
                }
            }
        }

        // The page is first looked up under its current appid; if no list exists there, all appids
        // are scanned and the first list that held the page is updated.
        if (isAppletActivity(activity)) {
            String appid = getAppidFromActivity(activity);
            List<Activity> activities = appletActivities.get(appid);
            if (activities != null) {
                activities.remove(activity);
                if (activities.isEmpty()) {
                    appletActivities.remove(appid);
                }
            } else {
                for (String s : appletActivities.keySet()) {
                    activities = appletActivities.get(s);
                    if (activities.remove(activity)) {
                        if (activities.isEmpty()) {
                            appletActivities.remove(s);
                        }
                        break;
                    }
                }
            }
        }
    }

    public static boolean isAppletRunning(String appid) {
        // Returns true only when some page of the applet is an Epth5AppletsWebLoader that reports
        // isRootTask(). A page with task id -1 drops the whole appid entry and ends the check with
        // false.
        List<Activity> activities = appletActivities.get(appid);
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                if (activity.getTaskId() == -1) {
                    appletActivities.remove(appid);
                    break;
                } else {
                    if (activity instanceof Epth5AppletsWebLoader) {
                        if (((Epth5AppletsWebLoader) activity).isRootTask()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 强制结束应用任务
     *
     * @param appid
     */
    public static void finishAppletTask(String appid) {
        // On Lollipop and later, forgets the applet and closes its task through the root page at
        // index 0; below Lollipop nothing happens.
        List<Activity> activities = appletActivities.get(appid);
        if (activities != null && activities.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appletActivities.remove(appid);
                activities.get(0).finishAndRemoveTask();
            }
        }
    }

    public static boolean isAppletActive(String appid) {
        // Has a side effect: when the applet is running, isAppletTaskRunning moves its task to the
        // front, so a true result means it is already being shown.
        boolean active = false;

        if (isAppletRunning(appid)) {
            active = isAppletTaskRunning(appid);
        }
        return active;
    }

    /**
     * 将主任务切换到前台
     */
    public static void finishCurrentTask() {
        // Only brings the main task (id from getVersionCode) to the front; no activity is finished
        // here.
        moveTaskToFront(ServiceLocator.requireService(ICommonInfoProvider.class).getVersionCode());
    }

    public static boolean isAppletTaskRunning(String appid) {
        List<Activity> activities = appletActivities.get(appid);
        if (activities != null && activities.size() > 0) {
            // Index 0 is the earliest registered page and is taken as the task root; its task is
            // brought forward and the result of that move is returned.
            Activity rootActivity = activities.get(0);
            int taskId = rootActivity.getTaskId();
            if (taskId == -1) {
                return false;
            }
            return moveTaskToFront(taskId);
        }
        return false;
    }

    public static boolean moveTaskToFront(int taskId) {
        // Searches this app's tasks for the id and moves the match to the front; returns false
        // when the ActivityManager is unavailable or the platform is below Lollipop.
        ActivityManager activityManager = (ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks != null && appTasks.size() > 0) {
                for (int i = 0; i < appTasks.size(); i++) {
                    ActivityManager.AppTask appTask = appTasks.get(i);
                    if (appTask.getTaskInfo().id == taskId) {
                        appTask.moveToFront();
                        return true;
                    }
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
        return true;
    }

    public static void closeApplet(String appid) {
        // An applet running as a root task is closed as a whole task. Otherwise, location tracking
        // for the current login id and this appid is stopped, and each of its pages that is not
        // already finishing is closed, containers through forceFinish.
        if (isAppletRunning(appid)) {
            finishAppletTask(appid);
        } else {
            LocationManager2.getInstance().stopLocation(commonInfoProvider.getExtraJson().optString("loginid"), appid);

            List<Activity> activities = appletActivities.get(appid);
            // The entry is removed before the pages are finished, so later destroy callbacks find
            // no list under this appid.
            appletActivities.remove(appid);
            if (activities != null && activities.size() > 0) {
                for (Activity activity : activities) {
                    if (!activity.isFinishing()) {
                        if (activity instanceof AppletContainer) {
                            ((AppletContainer) activity).forceFinish();
                        } else {
                            activity.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Forgets the applets none of whose pages is still open.
     */
    public static void trimApplets() {
        // The iterator's remove lets entries be dropped during the loop. An entry stays if at
        // least one page is neither finishing nor destroyed, and a null list counts as closed.
        for (java.util.Iterator<Map.Entry<String, List<Activity>>> it = appletActivities.entrySet().iterator(); it.hasNext(); ) {
            List<Activity> pages = it.next().getValue();
            boolean open = false;
            if (pages != null) {
                for (Activity page : pages) {
                    open |= !page.isFinishing() && !page.isDestroyed();
                }
            }
            if (!open) {
                it.remove();
            }
        }
    }

    public static int finishApplet(String appid) {
        // Counts the pages asked to finish; pages already finishing and keep-alive containers are
        // skipped and not counted. For example, three pages with one finishing and one keep-alive
        // give 1. The registry entry stays until the pages' destroy callbacks remove them.
        int count = 0;
        List<Activity> activities = appletActivities.get(appid);
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                if (!activity.isFinishing()) {
                    if (activity instanceof AppletContainer) {
                        AppletContainer container = (AppletContainer) activity;
                        if (container.shouldKeepAlive()) {
                            continue;
                        }
                        container.forceFinish();
                    } else {
                        activity.finish();
                    }
                    count++;
                }
            }
        }
        return count;
    }

    public static void finishAllActivities() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                if (activity instanceof EJSWebLoader) {
                    ((EJSWebLoader) activity).forceFinish();
                } else {
                    activity.finish();
                }
            }
        }
        // The registries are cleared right away rather than by the destroy callbacks, which then
        // find nothing to remove.
        activityStack.clear();
        taskActivities.clear();
        appletActivities.clear();
    }

    public static void finishOtherTasks() {
        // Finishes with finishAndRemoveTask every tracked page outside the main task (id from
        // getVersionCode); the registry entries remain until the destroy callbacks run.
        for (int i = 0; i < taskActivities.size(); i++) {
            ArrayList<Activity> activities = taskActivities.get(taskActivities.keyAt(i));
            if (activities != null) {
                for (Activity activity : activities) {
                    if (activity != null && activity.getTaskId() != ServiceLocator.requireService(ICommonInfoProvider.class).getVersionCode()) {
                        activity.finishAndRemoveTask();
                    }
                }
            }
        }
    }

    public static void resetAppletState() {
        // Floating applet records are cleared and the window hidden before all pages are finished
        // and the registries emptied.
        FloatAppletManager.openFloatBeans.clear();
        FloatAppletManager.floatBeans.clear();
        FloatAppletManager.hideFloatWindow();

        finishAllActivities();
    }

    public static void putBeanToIntent(Intent intent, Epth5Bean bean) {
        if (intent != null) {
            // "applets_env" is the key read by isAppletActivity, getBeanFromActivity and
            // getAppidFromActivity, so attaching a bean marks an ordinary activity as an applet
            // page.
            intent.putExtra("applets_env", bean);
        }
    }

    public static void putBeanToBundle(Bundle bundle, Epth5Bean bean) {
        if (bundle != null) {
            bundle.putSerializable("applets_env", bean);
        }
    }

    public static Epth5Bean getBeanFromView(EJSPageHost view) {
        // Nav-style views give their presenter's bean and fragments defer to their host activity;
        // any other view, or a missing presenter, gives null.
        Epth5Bean bean = null;

        if (view instanceof Epth5NavStyleView) {
            Epth5ViewState presenter = ((Epth5NavStyleView) view).getPresenter();
            if (presenter != null) {
                bean = presenter.getEpth5Bean();
            }
        } else if (view instanceof Fragment) {
            bean = getBeanFromActivity(((Fragment) view).getActivity());
        }

        return bean;
    }

    public static Epth5Bean getBeanFromActivity(Activity activity) {
        // Containers supply their own bean; other activities are checked for an Epth5Bean extra
        // under "applets_env", and null is returned otherwise.
        if (activity instanceof AppletContainer) {
            return ((AppletContainer) activity).getBean();
        } else if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Object extra = intent.getSerializableExtra("applets_env");
                if (extra instanceof Epth5Bean) {
                    return ((Epth5Bean) extra);
                }
            }
        }
        return null;
    }

    public static String getAppidFromActivity(Activity activity) {
        // Returns an empty string, not null, when no appid is found; a container's own getAppid
        // result is returned unchanged.
        String appid = "";
        if (activity instanceof AppletContainer) {
            return ((AppletContainer) activity).getAppid();
        } else if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Object extra = intent.getSerializableExtra("applets_env");
                if (extra instanceof Epth5Bean) {
                    return ((Epth5Bean) extra).getAppid();
                }
            }
        }
        return appid;
    }

    public static String getAppidFromView(EJSPageHost view) {
        // Views that are neither nav-style views nor fragments give an empty string.
        String appid = "";

        if (view instanceof Epth5NavStyleView) {
            appid = ((Epth5NavStyleView) view).getPresenter().getAppid();
        } else if (view instanceof Fragment) {
            appid = getAppidFromActivity(((Fragment) view).getActivity());
        }
        return appid;
    }

    public static boolean isAppletActivity(Activity activity) {
        // Uses the same two sources as getBeanFromActivity; a value under "applets_env" that is
        // not an Epth5Bean does not count.
        if (activity instanceof AppletContainer) {
            return true;
        } else if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Object extra = intent.getSerializableExtra("applets_env");
                if (extra instanceof Epth5Bean) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppletView(EJSPageHost view) {
        // Every Epth5NavStyleView counts as an applet view; a fragment counts if its host activity
        // does.
        boolean isAppletView = false;

        if (view instanceof Epth5NavStyleView) {
            isAppletView = true;
        } else if (view instanceof Fragment) {
            isAppletView = isAppletActivity(((Fragment) view).getActivity());
        }

        return isAppletView;
    }
}
