/*
 * Loads plugin logic classes named in an app resource and forwards application lifecycle events to
 * them. loadProviders reads the string array resource named plugin_provider, loads each class by
 * name and passes those implementing PluginApplicationLogic to registerPlugin, which records them
 * in the plugins list. startPlugins then creates each recorded class, gives it this application
 * and calls its onCreate. Terminate, low-memory, trim and configuration events are passed on to
 * every instance created that way. initPlugins only loads and registers, so startPlugins must be
 * called afterwards for listed plugins to exist.
 */
package com.quaralia.plugin.application;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.util.reflect.ResManager;

import java.util.ArrayList;

public abstract class PluginApplication extends FrmApplication {
    /**
     * Registered plugins in registration order; null until the first registerPlugin call, which is
     * why every loop below checks for null.
     */
    private ArrayList<PluginInfo> plugins;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void initPlugins() {
        loadProviders();
    }

    public void loadProviders() {
        // A result of zero or less is treated as no such resource, so the app simply runs with no
        // providers.
        int providerArrayId = ResManager.getResourseIdByName("array", "plugin_provider");
        if (providerArrayId > 0) {
            String[] providerList = getResources().getStringArray(providerArrayId);
            for (String provider : providerList) {
                // Blank entries in the array are ignored.
                if (!TextUtils.isEmpty(provider)) {
                    try {
                        Class clazz = Class.forName(provider);
                        // Only PluginApplicationLogic classes are accepted; unknown class names
                        // are skipped.
                        if (PluginApplicationLogic.class.isAssignableFrom(clazz)) {
                            registerPlugin(clazz);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected void registerPlugin(Class<? extends PluginApplicationLogic> pluginClass) {
        if (plugins == null) {
            plugins = new ArrayList<>();
        }
        // 检验是否已经注册
        if (plugins.size() > 0) {
            // Duplicates are detected by fully qualified class name, so listing the same provider
            // twice registers it once.
            for (PluginInfo pluginInfo : plugins) {
                if (pluginClass.getName().equals(pluginInfo.pluginClass.getName())) {
                    return;
                }
            }
        }
        PluginInfo pluginInfo = new PluginInfo(pluginClass);
        // One class name is handled differently: it is created and started right here and never
        // added to plugins, so it gets no later lifecycle forwarding and the duplicate check above
        // never finds it.
        if (pluginInfo.pluginClass.getName().equals("com.quaralia.ejs.plugin.ApplicationLogic")) {
            try {
                // newInstance needs an accessible no-argument constructor; on failure the instance
                // stays null and setup is skipped.
                pluginInfo.instance = pluginInfo.pluginClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
            if (pluginInfo.instance != null) {
                pluginInfo.instance.setApplication(this);
                pluginInfo.instance.onCreate();
            }
        } else {
            plugins.add(pluginInfo);
        }
    }

    public void startPlugins() {
        // Each call creates fresh instances that replace any from an earlier call.
        if (plugins != null && plugins.size() > 0) {
            for (PluginInfo pluginInfo : plugins) {
                if (pluginInfo != null) {
                    try {
                        pluginInfo.instance = pluginInfo.pluginClass.newInstance();
                    } catch (InstantiationException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if (pluginInfo.instance != null) {
                        pluginInfo.instance.setApplication(this);
                        pluginInfo.instance.onCreate();
                    }
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Instances whose creation failed stay null and are skipped here and in the other
        // forwarding methods.
        if (plugins != null && plugins.size() > 0) {
            for (PluginInfo pluginInfo : plugins) {
                if (pluginInfo != null && pluginInfo.instance != null) {
                    pluginInfo.instance.onTerminate();
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (plugins != null && plugins.size() > 0) {
            for (PluginInfo pluginInfo : plugins) {
                if (pluginInfo != null && pluginInfo.instance != null) {
                    pluginInfo.instance.onLowMemory();
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (plugins != null && plugins.size() > 0) {
            for (PluginInfo pluginInfo : plugins) {
                if (pluginInfo != null && pluginInfo.instance != null) {
                    pluginInfo.instance.onTrimMemory(level);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (plugins != null && plugins.size() > 0) {
            for (PluginInfo pluginInfo : plugins) {
                if (pluginInfo != null && pluginInfo.instance != null) {
                    pluginInfo.instance.onConfigurationChanged(newConfig);
                }
            }
        }
    }
}
