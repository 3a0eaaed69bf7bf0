/*
 * Stand-in for the China Mobile one-tap login SDK (com.cmic.gen.sdk): the look of its authorisation page. The
 * stand-in shows no page, so the builder keeps only what a page would need first (its content view, button text,
 * listeners, whether the terms start ticked).
 */
package com.cmic.gen.sdk.view;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

public class GenAuthThemeConfig {
    public final View authContentView;
    public final String logBtnText;
    public final boolean privacyState;
    public final GenLoginClickListener loginClickListener;

    /**
     * Only four builder values reach the built config. The check-box, checked-change and
     * back-pressed listeners stay on the Builder, so nothing reached through a built config can
     * call them.
     */
    GenAuthThemeConfig(Builder b) {
        authContentView = b.authContentView;
        logBtnText = b.logBtnText;
        privacyState = b.privacyState;
        loginClickListener = b.loginClickListener;
    }

    public interface GenCheckBoxListener {
        void onLoginClick(Context context, JSONObject jsonObject);
    }

    public interface GenCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    public interface GenBackPressedListener {
        void onBackPressed();
    }

    public static class Builder {
        View authContentView;
        String logBtnText;
        boolean privacyState;
        GenLoginClickListener loginClickListener;
        GenCheckBoxListener checkBoxListener;
        GenCheckedChangeListener checkedChangeListener;
        GenBackPressedListener backPressedListener;

        public Builder setAuthContentView(View view) {
            authContentView = view;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        /**
         * Colour, size and bold are ignored, and only the text is kept; the SDK uses them to style
         * its login button.
         */
        public Builder setLogBtnText(String text, int color, int size, boolean bold) {
            logBtnText = text;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public Builder setLogBtnClickListener(GenLoginClickListener listener) {
            loginClickListener = listener;
            return this;
        }

        public Builder setGenCheckBoxListener(GenCheckBoxListener listener) {
            checkBoxListener = listener;
            return this;
        }

        public Builder setGenCheckedChangeListener(GenCheckedChangeListener listener) {
            checkedChangeListener = listener;
            return this;
        }

        public Builder setGenBackPressedListener(GenBackPressedListener listener) {
            backPressedListener = listener;
            return this;
        }

        /**
         * From here down to build, each setter keeps nothing and only returns the builder, while
         * the SDK applies such settings to the look of its authorisation page.
         */
        public Builder setStatusBar(int color, boolean darkText) {
            return this;
        }

        public Builder setClauseLayoutResID(int layout, String returnId) {
            return this;
        }

        public Builder setNavTextSize(int size) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumFieldOffsetY(int y) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogBtnImgPath(String drawable) {
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            return this;
        }

        public Builder setLogBtn(int width, int height) {
            return this;
        }

        public Builder setLogBtnMargin(int left, int right) {
            return this;
        }

        public Builder setCheckTipText(String text) {
            return this;
        }

        public Builder setCheckedImgPath(String drawable) {
            return this;
        }

        public Builder setUncheckedImgPath(String drawable) {
            return this;
        }

        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) {
            return this;
        }

        public Builder setPrivacyAlignment(String text, String name1, String url1, String name2, String url2,
                                           String name3, String url3, String name4, String url4) {
            return this;
        }

        public Builder setPrivacyText(int size, int color, int clauseColor, boolean gravityCenter, boolean bold) {
            return this;
        }

        public Builder setClauseColor(int color, int clauseColor) {
            return this;
        }

        public Builder setPrivacyMargin(int left, int right) {
            return this;
        }

        public Builder setPrivacyOffsetY(int y) {
            return this;
        }

        public Builder setCheckBoxLocation(int location) {
            return this;
        }

        public Builder setAppLanguageType(int type) {
            return this;
        }

        public Builder setBackButton(boolean show) {
            return this;
        }

        public Builder setPrivacyAnimation(String anim) {
            return this;
        }

        public Builder setPrivacyBookSymbol(boolean book) {
            return this;
        }

        public Builder setAuthPageWindowMode(int width, int height) {
            return this;
        }

        public Builder setThemeId(int theme) {
            return this;
        }

        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig(this);
        }
    }
}
