/*
 * Application base class. onCreate initialises the app context, MMKV and the framework, records
 * itself as the static instance, and registers with AppManager for lifecycle and app-state events.
 * Those events are routed to the overridable hooks onFrameworkReady and onActivityChanged. It also
 * keeps the font scale at the default, resetting the resource configuration whenever a non-default
 * scale appears.
 */
package com.quaralia.core.application;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.multidex.MultiDexApplication;

import com.quaralia.core.net.ImageDownloader;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mmkv.MMKV;

/**
 * 框架入口
 *
 */
public class FrmApplication extends MultiDexApplication {
    /**
     * Set only once; setInstance ignores any call after the first.
     */
    private static FrmApplication instance;

    public static synchronized void setInstance(FrmApplication a) {
        if (instance == null) {
            instance = a;
        }
    }

    @Deprecated
    public static synchronized FrmApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Application未初始化");
        }

        return instance;
    }

    @Deprecated
    public Activity getCurrentActivity() {
        return AppManager.getInstance().getCurrentActivity();
    }

    /**
     * Empty hook that subclasses override to react to foreground activity changes.
     */
    public void onActivityChanged(Activity activity, boolean isFront) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.INSTANCE.init(this, false);
        MMKV.initialize(this);
        initFramework();

        // Runs after the init steps above, so getInstance still throws while AppContext, MMKV and
        // initFramework are being set up.
        FrmApplication.setInstance(this);

        AppManager.getInstance().registerLifecycle(this);
        // The background event calls onFrameworkReady, and the foreground event forwards the
        // activity and its flag to onActivityChanged.
        AppManager.getInstance().addAppStateListener(new AppManager.AppStateListener() {
            @Override
            public void onBackground() {
                onFrameworkReady();
            }

            @Override
            public void onForeground(Activity activity, boolean isFront) {
                onActivityChanged(activity, isFront);
            }
        });
    }

    /**
     * Nothing in this class calls this, so it must be invoked before ImageLoader is used.
     */
    public void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).imageDownloader(new ImageDownloader(this))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Empty hook for subclasses; it is called from the background app-state event.
     */
    public void onFrameworkReady() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Calling getResources here resets the scale before super sees the new configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any fontScale other than 1, such as 1.3 from system settings, replaces the whole
        // configuration with defaults, so text ignores the system font size.
        if (res.getConfiguration().fontScale != 1) {// 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Deprecated
    public void initFramework() {
        AppManager.getInstance().initProcessName();
    }

    @Deprecated
    public void restartFramework() {
        AppManager.getInstance().logout();
    }
}
