/*
 * Runs a plugin activity inside this host activity. onCreate creates the class named by
 * "className" through getClassLoader, attaches it and then forwards each lifecycle callback to it.
 * getClassLoader and getResources prefer what PluginManager holds and fall back to the host's own,
 * so the plugin APK must be loaded before this screen starts for its classes and resources to be
 * used.
 */
package com.welvotia.plugin_core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * The host's activity that runs a plugin activity (extra "className") loaded by PluginManager: the plugin's class
 * comes from the plugin's class loader, is attached to this activity and gets its lifecycle with "from" = 1, and
 * resources are the plugin's.
 */
public class ProxyActivity extends Activity {
    /**
     * Null until onCreate succeeds, and it stays null when loading fails, which is why every
     * forwarded callback checks it.
     */
    private IPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getIntent().getStringExtra("className");
        try {
            // getClassLoader is this class's override, so the plugin's dex loader is used whenever
            // PluginManager has one.
            Class<?> pluginClass = getClassLoader().loadClass(className);
            plugin = (IPlugin) pluginClass.getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            // An unknown class, a class that is not an IPlugin or a failing constructor all end up
            // here and close the screen.
            finish();
            return;
        }
        plugin.attach(this);
        // The plugin gets a fresh bundle rather than savedInstanceState, so state saved by the
        // proxy is not passed on.
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        plugin.onCreate(bundle);
    }

    @Override
    public ClassLoader getClassLoader() {
        ClassLoader loader = PluginManager.getInstance().getDexClassLoader();
        return loader != null ? loader : super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        Resources resources = PluginManager.getInstance().getResources();
        return resources != null ? resources : super.getResources();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (plugin != null) plugin.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (plugin != null) plugin.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (plugin != null) plugin.onResume();
    }

    @Override
    protected void onPause() {
        // Teardown reaches the plugin before the host's super call, the reverse of the start-up
        // order above.
        if (plugin != null) plugin.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (plugin != null) plugin.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (plugin != null) plugin.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (plugin != null) plugin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a plugin is attached, back handling is left entirely to it, and super runs only
        // when none was created.
        if (plugin != null) {
            plugin.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
