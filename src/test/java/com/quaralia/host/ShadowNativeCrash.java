package com.quaralia.host;

import com.quaralia.crashcatch.NativeCrash;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for the native crash catcher: on a device the app's native library
 * (libnativecrashcatch.so) installs signal handlers that write native crash files into the folder it
 * is given; the JVM host has no such library, runs no native code of the app and so has no native
 * crashes: the library is not loaded and the folder is kept as given. Registered in
 * robolectric.properties.
 */
@Implements(NativeCrash.class)
public class ShadowNativeCrash {
    public static String crashDir;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void initNativeCrash(String path) {
        crashDir = path;
    }
}
