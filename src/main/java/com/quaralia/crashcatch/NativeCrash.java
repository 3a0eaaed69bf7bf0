/*
 * Loads the nativecrashcatch library when the class loads and declares its native setup call.
 */
package com.quaralia.crashcatch;

public class NativeCrash {

    static native void initNativeCrash(String path);

    static {
        System.loadLibrary("nativecrashcatch");
    }
}
