/*
 * Keeps a list of themes and the index of the current one, and persists the chosen theme id in
 * ConfigStorage under the key from getPrefKey. setThemes picks the entry whose id matches the
 * stored id, falling back to index 0, and writes that id back; getCurrentTheme installs a
 * one-entry built-in list when none has been set. The singleton is created lazily without
 * synchronization.
 */
package com.quaralia.ui.baseactivity.control;

import android.text.TextUtils;

import com.quaralia.core.structure.R;
import com.quaralia.core.util.ConfigStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题管理
 *
 */
public class ThemeManager {
    private static ThemeManager instance;
    private List<ThemeBean> themes; // 主题集合列表
    private String currentThemeId; // 缓存已有主题ID
    private int themeIndex = 0; // 主题下标

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Built-in fallback holding one theme with a white top bar and the id "theme_default_blue".
     */
    private List<ThemeBean> defaultThemes() {
        List<ThemeBean> defaultThemes = new ArrayList<>();
        ThemeBean defaultThemeBean = new ThemeBean();
        defaultThemeBean.themeId = "theme_default_blue";
        defaultThemeBean.topbarBackground = android.R.color.white;
        defaultThemeBean.topbarBackImage = R.mipmap.img_back_nav_btn;
        defaultThemeBean.topbarButtonTextColor = R.color.nbbar_bg_blue;
        defaultThemeBean.topbarTitleTextColor = android.R.color.black;
        defaultThemes.add(defaultThemeBean);
        return defaultThemes;
    }

    /**
     * 接收主题更新通知
     *
     * @param themes 缓存主题列表并设定当前主题
     */
    public void setThemes(List<ThemeBean> themes) {
        // Null or empty lists are ignored, keeping any earlier list and index.
        if (themes == null || themes.size() <= 0) {
            return;
        }
        this.themes = themes;
        // 更新主题下标
        this.themeIndex = 0;
        // The loop does not break, so if several entries share the stored id the last one wins;
        // with no match themeIndex stays 0 and the first theme's id is saved.
        for (int i = 0; i < themes.size(); i++) {
            if (TextUtils.equals(themes.get(i).themeId, getThemeId())) {
                ThemeManager.this.themeIndex = i;
            }
        }
        // 更新ThemeId
        saveThemeId(themes.get(this.themeIndex).themeId);
    }

    /**
     * @param themeId 切换主题ID
     */
    public void saveThemeId(String themeId) {
        ConfigStorage.INSTANCE.putString(getPrefKey(), themeId);
        // Updates the in-memory cache too, so later getThemeId calls skip the storage read.
        currentThemeId = themeId;
    }

    /**
     * @return 获取首选项存储的主题ID
     */
    public String getThemeId() {
        // Storage is read only while the cache is empty, so an empty stored value makes each call
        // read again.
        if (TextUtils.isEmpty(currentThemeId)) {
            currentThemeId = ConfigStorage.INSTANCE.getString(getPrefKey());
        }
        return currentThemeId;
    }

    public ThemeBean getCurrentTheme() {
        if (themes == null) {
            List<ThemeBean> localThemes = defaultThemes();
            // With the one-entry default list, setThemes resolves index 0 and saves
            // "theme_default_blue" as the stored id.
            setThemes(localThemes);
        }
        // themeIndex stays within themes, since setThemes resets it whenever the list changes.
        return themes.get(themeIndex);
    }

    /**
     * Pref key of theme setting
     *
     * @return shared pref key.
     */
    public String getPrefKey() {
        return "SET_ThemeId";
    }
}
