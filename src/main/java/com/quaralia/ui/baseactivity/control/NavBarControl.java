/*
 * Declares the nav bar operations that pages call on their controller, and default methods built
 * from the abstract ones. NavBarViews holds the bar's view references, and NbListener carries the
 * bar's events back to the page. hide, show and getViewHolder are aliases, while refresh and reset
 * apply the current theme from ThemeManager again.
 */
package com.quaralia.ui.baseactivity.control;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * 导航栏控制接口，默认实现为 {@link NavBarController}
 */
public interface NavBarControl {

    View getRootView();

    void hideNavBar();

    void showNavBar();

    void hideDivider();

    void hideBackIcon();

    void showBackIcon();

    void setCustomTitle(View customTitle);

    void setTitleIcon(boolean canClick, int resId);

    NavBarViews getViews();

    void applyTheme(ThemeBean bean);

    void setTitleColor(Object color);

    void setBackIcon(Object background);

    void setBackground(Object background);

    void setTitle(String title);

    void setTitleAndSubtitle(String title, String subtitle);

    /**
     * Only an alias of hideNavBar, so an implementation has to provide just the abstract method.
     */
    default void hide() {
        hideNavBar();
    }

    default void show() {
        showNavBar();
    }

    /** Applies the current theme again (after the theme changed). */
    default void refresh() {
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /** Back to the plain bar of the current theme: shown, with its back icon and divider. */
    default void reset() {
        showNavBar();
        showBackIcon();
        // The theme is applied after the bar and back icon are shown again, so whatever applyTheme
        // sets is the final state.
        refresh();
    }

    default NavBarViews getViewHolder() {
        return getViews();
    }

    /**
     * 导航栏中的视图
     */
    class NavBarViews {
        public View root;
        public View divider;
        public NbImageView leftIcon1;
        public DrawableText leftText1;
        public NbTextView leftText2;
        public NbImageView leftIcon2;
        /** nbRightIv1-4 */
        public NbImageView[] rightIcons;
        /** nbRightTv1-2 */
        public NbTextView[] rightTexts;
        public View titleLayout;
        public FrameLayout customTitleLayout;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView arrowIcon;
        public FrameLayout customRightLayout;
        public FrameLayout customLeftLayout;
    }

    /**
     * 导航栏与搜索栏事件
     */
    interface NbListener {
        /**
         * BaseActivity and FrmBaseActivity both handle this by finishing the activity.
         */
        void onNbBack();

        void onNbLeft(View view);

        /** @param index 右侧按钮下标：文字按钮与图标按钮各自从 0 计 */
        void onNbRight(View view, int index);

        void onNbTitle(View view);

        void onNbSearch(String keyword);

        void onNbSearchClear();
    }
}
