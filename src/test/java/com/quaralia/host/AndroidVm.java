package com.quaralia.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The VM's name as Android reports it (java.vm.name "Dalvik", on ART too): libraries choose their Android platform by
 * it, as Retrofit does its callback executor, the main thread (a call's answer reaches its caller there, as on a device).
 * Set before each start of the app, the start's and the tests'. Registered in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class AndroidVm implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        System.setProperty("java.vm.name", "Dalvik");
    }
}
