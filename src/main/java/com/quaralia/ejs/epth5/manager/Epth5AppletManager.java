package com.quaralia.ejs.epth5.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.PluginJsonBean;
import com.quaralia.ejs.h5applets.common.AppletManager;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.List;

/**
 * The local files of one applet: its installed package (plugin.json and pages) under the applet
 * root, and the folder a new package is unpacked into before it replaces the installed one.
 */
public class Epth5AppletManager {
    private final String appid;
    private final boolean debug;
    private PluginJsonBean pluginJson;
    private boolean initialized;

    public Epth5AppletManager(String appid, boolean debug) {
        this.appid = appid;
        this.debug = debug;
    }

    /** Where applets are kept: one folder for debug packages, one for released ones. */
    public static String getRootDir(boolean debug) {
        return new File(AppContext.getApplication().getFilesDir(), debug ? "epth5/debug" : "epth5/release").getAbsolutePath();
    }

    public File getPluginDir() {
        return new File(getRootDir(debug), appid);
    }

    public File getUnzipDir() {
        return new File(getRootDir(debug), appid + "_unzip");
    }

    public void prepareUnzip() {
        new File(getRootDir(debug)).mkdirs();
    }

    public boolean isInstalled() {
        return new File(getPluginDir(), "plugin.json").isFile();
    }

    /** The installed package's plugin.json, read once until {@link #reset()}; null when absent. */
    public synchronized PluginJsonBean getPluginJson() {
        if (!initialized) {
            initialized = true;
            File file = new File(getPluginDir(), "plugin.json");
            if (file.isFile()) {
                try (Reader reader = new FileReader(file)) {
                    pluginJson = new Gson().fromJson(reader, PluginJsonBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    pluginJson = null;
                }
            }
        }
        return pluginJson;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /** Forgets what was read, so the next read sees a newly installed package. */
    public synchronized void reset() {
        initialized = false;
        pluginJson = null;
    }

    /** The installed file of the bean's page (the package's start page when the address names none), or "" when the applet is not installed. */
    public String getLocalPath(Epth5Bean bean) {
        PluginJsonBean plugin = getPluginJson();
        String page = bean != null && bean.epth5UriBean != null ? bean.epth5UriBean.getIndexPage() : null;
        if (page != null) {
            page = page.split("[?#]", 2)[0];
            page = page.startsWith("/") ? page.substring(1) : page;
        }
        if (TextUtils.isEmpty(page) && plugin != null) {
            page = plugin.getIndexURL().split("[?#]", 2)[0];
        }
        if (TextUtils.isEmpty(page) || !isInstalled()) {
            return "";
        }
        return new File(getPluginDir(), page).getAbsolutePath();
    }

    public boolean isLocalReady() {
        return isInstalled() && getPluginJson() != null;
    }

    public State getState() {
        return new State();
    }

    /** The applet's state as its pages see it. */
    public class State {
        public PluginJsonBean getPluginJson() {
            return Epth5AppletManager.this.getPluginJson();
        }

        /** True when at most one page of the applet is open. */
        public boolean isLastApplet() {
            List<?> pages = AppletManager.appletActivities.get(appid);
            return pages == null || pages.size() <= 1;
        }
    }
}
