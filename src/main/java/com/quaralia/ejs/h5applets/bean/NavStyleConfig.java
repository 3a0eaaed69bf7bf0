/*
 * Extends the plugin window config with setters that ignore invalid or empty values, leaving the
 * current value in place, and getters that substitute defaults for unset fields. The numeric
 * navigation style flags are mapped to the style names stored by the parent. from builds a config
 * by copying a window config's fields directly, and copy returns a separate instance through
 * clone.
 */
package com.quaralia.ejs.h5applets.bean;

import android.text.TextUtils;

import com.quaralia.ejs.epth5.bean.PluginJsonBean;

/**
 * 导航样式配置
 */
public class NavStyleConfig extends PluginJsonBean.WindowConfig {
	/**
	 * 导航栏文字样式
	 *
	 * @param value blue / white
	 */
	@Override
	public void setNavigationBarTextStyle(String value) {
		// The check ignores case, so "White" passes and is stored with its original case.
		if ("blue".equalsIgnoreCase(value) || "white".equalsIgnoreCase(value)) {
			super.setNavigationBarTextStyle(value);
		}
	}

	/**
	 * 导航栏标题文语
	 *
	 * @param value string
	 */
	@Override
	public void setNavigationBarTitleText(String value) {
		if (!TextUtils.isEmpty(value)) {
			super.setNavigationBarTitleText(value);
		}
	}

	/**
	 * 导航栏样式："-1" "1" 对应
	 *
	 * @param value -1 1
	 */
	@Override
	public void setNavigationStyle(String value) {
		// Example: "1" stores "default" and "-1" stores "custom"; any other value, null included,
		// leaves the previous style.
		String style = "";
		if (TextUtils.equals("1", value)) {
			style = "default";
		} else if (TextUtils.equals("-1", value)) {
			style = "custom";
		}
		if (!TextUtils.isEmpty(style)) {
			super.setNavigationStyle(style);
		}
	}

	/**
	 * 导航栏背景颜色，如 #000000
	 *
	 * @param value #000000
	 */
	@Override
	public void setNavigationBarBackgroundColor(String value) {
		if (!TextUtils.isEmpty(value)) {
			super.setNavigationBarBackgroundColor(value);
		}
	}

	/**
	 * 导航栏文字样式
	 */
	@Override
	public String getNavigationBarTextStyle() {
		// An unset text style reads as "white"; navigationStyle and the toolbar style read as
		// "default" in the same way.
		return TextUtils.isEmpty(navigationBarTextStyle) ? "white" : navigationBarTextStyle;
	}

	@Override
	public String getNavigationBarTitleText() {
		// Unlike the other getters, only null is replaced here; an empty title stays empty.
		return null == navigationBarTitleText ? "" : navigationBarTitleText;
	}

	@Override
	public String getNavigationStyle() {
		return TextUtils.isEmpty(navigationStyle) ? "default" : navigationStyle;
	}

	@Override
	public String getNavigationBarToolBarStyle() {
		return TextUtils.isEmpty(navigationBarToolBarStyle) ? "default" : navigationBarToolBarStyle;
	}

	public boolean showNavigationBarBack() {
		return TextUtils.equals("show", super.getNavigationBarBackStyle());
	}

	public boolean layoutFromStatusBar() {
		return TextUtils.equals("auto", super.getNavigationBarLayoutFromStatusBar());
	}

	/**
	 * Falls back to a fresh empty config when clone fails or returns another type, so the result
	 * is never null.
	 */
	public NavStyleConfig copy() {
		try {
			Object c = this.clone();
			if (c instanceof NavStyleConfig) {
				return (NavStyleConfig) c;
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return new NavStyleConfig();
	}

	public static NavStyleConfig from(PluginJsonBean.WindowConfig windowConfig) {
		NavStyleConfig config = new NavStyleConfig();
		// Fields are assigned directly, skipping the filtering setters above, so source values are
		// kept as they are; a null source gives an empty config whose getters return their
		// defaults.
		if (null != windowConfig) {
			config.navigationBarBackgroundColor = windowConfig.getNavigationBarBackgroundColor();
			config.navigationBarTextStyle = windowConfig.getNavigationBarTextStyle();
			config.navigationBarTitleText = windowConfig.getNavigationBarTitleText();
			config.navigationStyle = windowConfig.getNavigationStyle();
			config.navigationBarToolBarStyle = windowConfig.getNavigationBarToolBarStyle();
			config.navigationBarBackStyle = windowConfig.getNavigationBarBackStyle();
			config.navigationBarLayoutFromStatusBar = windowConfig.getNavigationBarLayoutFromStatusBar();
		}
		return config;
	}
}
