/*
 * Holds a plugin's JSON description: module name, index URL, appid, version data, memory-keeping
 * policy, window styling and a card list. Two getters derive their values instead of returning a
 * field: getVersion falls back to versionName, and getKeepInterval turns the text interval into
 * seconds capped at one hour. WindowConfig groups navigation bar styling strings that default to
 * "".
 */
package com.quaralia.ejs.epth5.bean;

import android.text.TextUtils;

import com.quaralia.core.util.text.StringUtil;

import java.io.Serializable;
import java.util.List;

public class PluginJsonBean {
    /**
     * getKeepInMemory returns the raw string and does not check it against these two values.
     */
    public static final String KEEP_IN_MEMORY_ALIVE = "alive";//若 alive 则在关闭页面后保持在内存中
    public static final String KEEP_IN_MEMORY_DEAD = "dead";//若 dead 则在关闭页面后销毁

    /**
     * Used as both the default and the upper bound in getKeepInterval.
     */
    public static final int KEEP_INTERVAL_MAX_SECONDS = 3600;//最长保持1小时

    protected String moduleName;
    protected String indexURL;
    protected String appId;
    protected String minEJSVersion;
    protected String version;
    /**
     * keepInMemory and keepInterval have no setters in this class.
     */
    protected String keepInMemory;
    /**
     * Kept as text and converted on each getKeepInterval call.
     */
    protected String keepInterval;
    protected WindowConfig window;
    protected String miniH5Type;
    protected String updateType;
    protected String versionName;

    protected List<String> cardList;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getIndexURL() {
        return indexURL;
    }

    public void setIndexURL(String indexURL) {
        this.indexURL = indexURL;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMinEJSVersion() {
        return minEJSVersion;
    }

    public void setMinEJSVersion(String minEJSVersion) {
        this.minEJSVersion = minEJSVersion;
    }

    /**
     * A null or empty version falls back to versionName, which may itself be null; e.g. version ""
     * with versionName "2.1" gives "2.1".
     */
    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            return versionName;
        }
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getKeepInMemory() {
        return keepInMemory;
    }

    /**
     * Converts keepInterval with 3600 passed as the default, then caps the result at 3600: "120"
     * gives 120 and "7200" gives 3600. Only the upper end is bounded, so any smaller value the
     * conversion returns, including a negative one, passes through unchanged.
     */
    public int getKeepInterval() {
        int interval = StringUtil.toIntWithDefault(keepInterval, KEEP_INTERVAL_MAX_SECONDS);
        return interval <= KEEP_INTERVAL_MAX_SECONDS ? interval : KEEP_INTERVAL_MAX_SECONDS;
    }

    public WindowConfig getWindow() {
        return window;
    }

    public void setWindow(WindowConfig window) {
        this.window = window;
    }

    public String getMiniH5Type() {
        return miniH5Type;
    }

    public void setMiniH5Type(String miniH5Type) {
        this.miniH5Type = miniH5Type;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<String> getCardList() {
        return cardList;
    }

    public void setCardList(List<String> cardList) {
        this.cardList = cardList;
    }

    /**
     * Navigation styling for the plugin window. Every field starts as "" rather than null, and the
     * getters return the strings without parsing them.
     */
    public static class WindowConfig implements Serializable, Cloneable {
        protected String navigationBarBackgroundColor = "";
        protected String navigationBarTextStyle = "";
        protected String navigationBarTitleText = "";
        protected String navigationStyle = "";
        protected String navigationBarToolBarStyle = "";
        protected String navigationBarBackStyle = "";
        protected String navigationBarLayoutFromStatusBar = "";

        public String getNavigationBarBackgroundColor() {
            return navigationBarBackgroundColor;
        }

        public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
            this.navigationBarBackgroundColor = navigationBarBackgroundColor;
        }

        public String getNavigationBarTextStyle() {
            return navigationBarTextStyle;
        }

        public void setNavigationBarTextStyle(String navigationBarTextStyle) {
            this.navigationBarTextStyle = navigationBarTextStyle;
        }

        public String getNavigationBarTitleText() {
            return navigationBarTitleText;
        }

        public void setNavigationBarTitleText(String navigationBarTitleText) {
            this.navigationBarTitleText = navigationBarTitleText;
        }

        public String getNavigationStyle() {
            return navigationStyle;
        }

        public void setNavigationStyle(String navigationStyle) {
            this.navigationStyle = navigationStyle;
        }

        public String getNavigationBarToolBarStyle() {
            return navigationBarToolBarStyle;
        }

        public void setNavigationBarToolBarStyle(String navigationBarToolBarStyle) {
            this.navigationBarToolBarStyle = navigationBarToolBarStyle;
        }

        public String getNavigationBarBackStyle() {
            return navigationBarBackStyle;
        }

        public void setNavigationBarBackStyle(String navigationBarBackStyle) {
            this.navigationBarBackStyle = navigationBarBackStyle;
        }

        public String getNavigationBarLayoutFromStatusBar() {
            return navigationBarLayoutFromStatusBar;
        }

        public void setNavigationBarLayoutFromStatusBar(String navigationBarLayoutFromStatusBar) {
            this.navigationBarLayoutFromStatusBar = navigationBarLayoutFromStatusBar;
        }
    }
}
