/*
 * Process-wide registry of activities and of the app's foreground state. Once registerLifecycle
 * has run, activity callbacks keep a creation-ordered stack and track the last resumed activity. A
 * process lifecycle observer flips the foreground flag and notifies AppStateListeners on start and
 * stop. exitApp either hands logout to a LoginQuitListener or clears the session and finishes
 * every tracked activity. initProcessName must run before the main activity is created for the
 * enabled flag to switch off.
 */
package com.quaralia.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局App 管理类
 */
public class AppManager {
    /**
     * Last resumed activity; it becomes null when that activity is destroyed and stays null until
     * another resumes.
     */
    protected Activity currentActivity;
    /**
     * Kept in creation order, so the last element is the most recently created activity still
     * alive.
     */
    private final List<Activity> activityStack;
    private List<AppStateListener> appStateListeners;
    private LoginQuitListener loginQuitListener;
    public String mainActivityName;
    /**
     * Stays 0 until the first ON_STOP, which is what makes the isFirst argument of onForeground
     * true on first launch.
     */
    private long backgroundTime;
    private boolean foreground = false;
    private boolean enabled = true;

    /**
     * The holder class loads on the first getInstance call, so the instance and its lifecycle
     * observer are created once and lazily, under the JVM's class-init lock.
     */
    private static class SingletonHolder {
        private static AppManager INSTANCE = new AppManager();
    }

    public static AppManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AppManager() {
        this.activityStack = new ArrayList<>();
        registerAppStateCallbacks();


    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void registerLifecycle(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.add(activity);
                // Compares against the name set by initProcessName; if that has not run,
                // mainActivityName is null and this never matches.
                if (TextUtils.equals(activity.getClass().getName(), mainActivityName)) {
                    setEnabled(false);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == currentActivity) {
                    currentActivity = null;
                }
                activityStack.remove(activity);
            }

        });
    }

    private void registerAppStateCallbacks(){
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onAppForeground() {
                // This guard means listeners hear only one foreground event per change from
                // background to foreground.
                if (!foreground) {
                    foreground =true;
                    if (appStateListeners != null) {
                        for (AppStateListener listener : appStateListeners) {
                            if (listener != null) {
                                // Example: on first launch backgroundTime is 0, so isFirst is
                                // true; after a stop it holds the stop time in milliseconds, so
                                // isFirst is false.
                                listener.onForeground(currentActivity, backgroundTime <= 0);
                            }
                        }
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onAppBackground() {
                foreground = false;
                backgroundTime = System.currentTimeMillis();
                if (appStateListeners != null) {
                    for (AppStateListener listener : appStateListeners) {
                        if (listener != null) {
                            listener.onBackground();
                        }
                    }
                }
            }


        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isForeground() {
        return foreground;
    }

    public long getBackgroundTime() {
        return backgroundTime;
    }

    public void initProcessName() {
        mainActivityName = ActivityUtil.getActivityClassName(AppContext.getApplication());
    }

    public List<Activity> getActivityStack() {
        return activityStack;
    }

    public Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // Example: after A and then B are created and neither is destroyed, this returns B even if
        // A was resumed later.
        return activityStack.get(activityStack.size() - 1);
    }

    public void logout() {
        exitApp(true);
    }

    public void exitApp(boolean isNotifyLoginOut) {
        // When a listener is set, logout is handed over entirely: nothing here clears the session
        // or finishes activities.
        if (isNotifyLoginOut && loginQuitListener != null) {
            loginQuitListener.quitLogin();
        } else {
            clearCommonInfo();
            for (Activity activity : activityStack) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            // The stack is cleared here rather than left to onActivityDestroyed, so it is empty as
            // soon as exitApp returns.
            activityStack.clear();
        }
    }

    public void clearCommonInfo() {
        ICommonInfoProvider iCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        iCommonInfoProvider.clearSession();


    }

    public void addAppStateListener(AppStateListener listener) {
        // The list is created lazily; the same listener can be added more than once and is then
        // notified once per entry.
        if (appStateListeners == null) {
            appStateListeners = new ArrayList<>();
        }
        appStateListeners.add(listener);
    }

    public void removeAppStateListener(AppStateListener listener) {
        if (appStateListeners != null && appStateListeners.contains(listener)) {
            // Removes only one entry, so a listener added twice stays registered once.
            appStateListeners.remove(listener);
        }
    }

    public void setLoginQuitListener(LoginQuitListener loginQuitListener) {
        this.loginQuitListener = loginQuitListener;
    }

    public interface AppStateListener {
        void onForeground(Activity activity, boolean isFirst);

        void onBackground();
    }

    public interface LoginQuitListener {
        void quitLogin();
    }
}
