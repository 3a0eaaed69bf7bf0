/*
 * Installs a process-wide default uncaught-exception handler that writes each crash to a text file
 * and then defers to whatever handler was set before. The file is named by the crash time in
 * milliseconds and holds the thread name followed by the stack trace.
 */
package com.quaralia.crashcatch;

import com.quaralia.crash.utils.TriggerUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private static String crashDir;

    private static Thread.UncaughtExceptionHandler previousHandler;

    private JavaCrashHandler(){
    }

    public static void install(String dir) {
        crashDir = dir;
        // Captured before it is replaced, so the earlier handler still receives every crash once
        // the file is written.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new JavaCrashHandler());
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        File file = new File(crashDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        long currentTimeMillis = System.currentTimeMillis();
        File crashFile = new File(file, currentTimeMillis + ".txt");

        try {
            PrintWriter pw = new PrintWriter(new FileWriter(crashFile));
            pw.println("thread: " + t.getName());
            e.printStackTrace(pw);
            pw.flush();
            pw.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            TriggerUtil.getInstance().capture();
            if (previousHandler != null) {
                previousHandler.uncaughtException(t, e);
            }
        }

    }
}
