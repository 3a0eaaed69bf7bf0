package com.quaralia.host;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * The host's part of starting the app as a new process: on a device each start of the app is a new process, so
 * what the Application sets up once per process starts empty: RxJava's error handler and its lockdown, the
 * downloader's single instance, the default event bus and who is registered on it, crash capture with its crash
 * count and the records' control centre (these keep the first Application's folders and settings), the service
 * factory, the applet menu's handlers, the one-tap login helper and its SDK (which keep the
 * screen they were started on), the windows still shown, the framework's published Application, the message tab's cache database, the address book's and the framework's databases and the activities the app and applet managers tracked (and that none was the main screen). Robolectric
 * starts the Application for every test in one JVM: after each test this puts those back as a new process has
 * them (Robolectric resets Android's own state the same way). Registered in
 * META-INF/services/org.robolectric.internal.ShadowProvider.
 */
public class ProcessReset implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        try {
            // the ended process's windows: a page's views that loads still running go on filling would otherwise lay
            // out in the next test's start, before its ActivityThread is there
            android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) windows.removeView(windows.getRootView(name), true);
            set(io.reactivex.plugins.RxJavaPlugins.class, "lockdown", false);
            io.reactivex.plugins.RxJavaPlugins.reset();
            endDownloads();
            set(com.liulishuo.okdownload.OkDownload.class, "singleton", null);
            set(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
            set(com.quaralia.crashcatch.CrashCatchManager.class, "instance", null);
            // its crash handler, which the next start installs again over the default it finds (none in a new process)
            Thread.setDefaultUncaughtExceptionHandler(null);
            set(com.quaralia.crash.utils.TriggerUtil.class, "instance", null);
            set(com.quaralia.dailyrecords.Records.class, "sRecordsControlCenter", null);
            set(Class.forName("com.quaralia.dailyrecords.RecordsControlCenter"), "instance", null);
            set(com.quaralia.core.net.AuthManager.class, "serviceFactory", new com.quaralia.core.net.client.CachingRetrofitFactory());
            set(com.quaralia.ejs.h5applets.common.AppletActions.class, "actionProvider", null);
            set(com.quaralia.ejs.h5applets.common.AppletActions.class, "actionClickListener", null);
            set(com.quaralia.ejs.h5applets.common.AppletActions.class, "actionInterceptor", null);
            set(com.quaralia.workarea.project.cmcc.CmccQuickLoginHelper.class, "s_instance", null);
            set(com.cmic.gen.sdk.auth.GenAuthnHelper.class, "instance", null);
            // the message cache database the signed-in user's message tab opened (a file of the ended process)
            set(com.quaralia.app.v820.basemessage.database.MessageDatabaseHelper.class, "instance", null);
            set(com.quaralia.app.v820.basemessage.database.MessageDatabaseHelper.class, "loginId", "");
            // the Application the framework published (its first one is kept for good): the message database opened
            // in that Application's folder, so a later test's message tab read an earlier test's cached messages
            set(com.quaralia.core.application.FrmApplication.class, "instance", null);
            // the contact plugin's address book database, as the message cache (a later test read an earlier one's people)
            set(com.quaralia.contact.data.ContactDataSource.class, "helper", null);
            set(com.quaralia.contact.data.ContactDataSource.class, "helperLoginId", null);
            // the framework's database (local store, crash logs): a crash an earlier test reported was a later test's log
            set(com.quaralia.core.db.FrameDatabaseHelper.class, "instance", null);
            // the other databases kept in a helper for good: the message plugin's and the applets' caches
            set(com.quaralia.message.database.MessageDbHelper.class, "instance", null);
            set(com.quaralia.message.database.MessageDbHelper.class, "loginId", "");
            set(com.quaralia.ejs.epth5.cache.ShareDbHelper.class, "instance", null);
            set(com.quaralia.ejs.epth5.cache.Epth5DbHelper.class, "instances", new java.util.HashMap<>());
            // the IM type detected for the signed-in user and the IM plugin's login (another program's, ended with the process)
            set(com.quaralia.app.common.ImSession.class, "instance", null);
            set(com.quaralia.ccim.plugin.CcimProvider.class, "loggedIn", false);
            // a file shared into the ended process and not yet sent
            set(com.quaralia.app.widget.sendto.SendToManager.class, "instance", null);
            // the pages the applet manager tracked (a sign-out recreated an earlier test's main screen)
            com.quaralia.ejs.h5applets.common.AppletManager.activityStack.clear();
            forgetActivities();
            // MMKV's files were the ended process's too (Robolectric calls no resetter of a shadow named in robolectric.properties)
            ShadowMMKV.reset();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activities the app manager tracked were the ended process's. */
    private static void forgetActivities() throws ReflectiveOperationException {
        com.quaralia.core.util.AppManager apps = com.quaralia.core.util.AppManager.getInstance();
        Field stack = apps.getClass().getDeclaredField("activityStack");
        stack.setAccessible(true);
        ((java.util.List<?>) stack.get(apps)).clear();
        Field current = apps.getClass().getDeclaredField("currentActivity");
        current.setAccessible(true);
        current.set(apps, null);
        apps.setEnabled(true); // no main screen yet in a new process
    }

    /** The process's downloads end with it (cancelled, their threads let finish). */
    private static void endDownloads() throws ReflectiveOperationException {
        Field singleton = com.liulishuo.okdownload.OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        com.liulishuo.okdownload.OkDownload downloads = (com.liulishuo.okdownload.OkDownload) singleton.get(null);
        if (downloads == null) return;
        // under the dispatcher's lock, as a download thread's finish takes it to change the lists cancelAll reads
        synchronized (downloads.downloadDispatcher()) {
            downloads.downloadDispatcher().cancelAll();
        }
        Field executor = downloads.downloadDispatcher().getClass().getDeclaredField("executorService");
        executor.setAccessible(true);
        java.util.concurrent.ExecutorService threads = (java.util.concurrent.ExecutorService) executor.get(downloads.downloadDispatcher());
        if (threads != null) {
            threads.shutdown();
            try {
                threads.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
