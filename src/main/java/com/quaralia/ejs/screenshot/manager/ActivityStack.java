/*
 * Keeps the process's activities in creation order as weak references, fed by the application's
 * lifecycle callbacks once init has registered the shared instance. getTopActivity reads the list
 * from the newest end and onActivityDestroyed prunes it. Both of these and the add in
 * onActivityCreated hold the instance lock, so the list is only touched under it.
 */
package com.quaralia.ejs.screenshot.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive in the process, newest last; set up once by ScreenshotProvider.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack INSTANCE = new ActivityStack();
    /**
     * Weak references let a destroyed activity be collected while its entry is still listed;
     * cleared entries are dropped at the next destroy.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private Application application;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Only the first non-null application is stored and registered, so later calls do nothing
        // and callbacks are never registered twice.
        if (this.application == null && application != null) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getApplication() {
        return application;
    }

    /** The newest activity still alive, or null. */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            // Cleared or finishing entries are skipped here, not removed.
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Walking backwards means remove(i) only shifts entries already visited.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
