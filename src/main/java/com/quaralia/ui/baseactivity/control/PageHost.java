package com.quaralia.ui.baseactivity.control;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 页面宿主接口，抽象 Activity 和 Fragment 宿主的公共方法。
 */
public interface PageHost {
    // ========== 生命周期 ==========

    /** Activity/Fragment 的 onResume 回调 */
    void onResume();

    /** Activity/Fragment 的 onPause 回调 */
    void onPause();

    /** Activity/Fragment 的 onStart 回调 */
    void onStart();

    /** Activity/Fragment 的 onStop 回调 */
    void onStop();

    /** Activity/Fragment 的 onDestroy 回调 */
    void onDestroy();

    /** 刷新页面数据 */
    void refreshData();

    /** 重新加载整个页面 */
    void reload();

    // ========== 上下文 ==========

    /** 获取宿主的 Context */
    Context getContext();

    /** 获取宿主依附的 Activity */
    Activity getActivity();

    /**
     * 获取宿主依附的 Fragment。
     *
     * @return 依附的 Fragment
     */
    Fragment getFragment();

    // ========== 生命周期信息 ==========

    /**
     * 创建页面视图
     *
     * @param inflater  布局填充器
     * @param container 父容器
     * @return 页面视图
     */
    View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * 根据 id 查找视图
     *
     * @param id 视图 id
     * @return 找到的视图
     */
    View findView(int id);

    /**
     * 获取当前页面的根布局 View
     * @return 根布局 View
     */
    View getRootView();

    /**
     * 获取 NavBar 视图
     *
     * @return NavBar 视图
     */
    View getNavBarView();

    /**
     * 获取 NavBar 控制器
     * @return NavBar 控制器
     */
    NavBarControl getNbController();

    /** NavBar 控制器（页面代码以此名调用） */
    default NavBarControl getNbBar() {
        return getNbController();
    }

    /**
     * 获取标题视图
     *
     * @return 标题视图
     */
    View getTitleView();

    /**
     * 获取状态页控制器。
     * 可通过 {@link #setFooterBar(StatusPage)} 进行设置
     *
     * @return 状态页 控制器
     */
    StatusPage getSearchController();


    // ========== 加载状态 ==========

    /** 显示加载中状态 */
    void showLoading();

    /** 隐藏加载中状态，恢复正常内容 */
    void hideLoading();

    // ========== NavBar 能力 ==========

    /**
     * 初始化 NavBar 相关视图，绑定监听器。
     */
    void initViews();

    /**
     * 是否需要显示主标题。
     * @return {@code true} 需要显示标题；{@code false} 不显示
     */
    boolean isTitleVisible();

    /**
     * 设置自定义标题视图
     */
    void setCustomTitle(View customTitle);

    /**
     * 设置页面 layout 布局ID
     *
     * @param layout
     */
    void setLayoutRes(int layout);

    /**
     * 获取页面对应的 layout 布局ID
     *
     * @return
     */
    int getLayoutId();

    /**
     * 设置状态页控制器
     *
     * @param footer
     */
    void setFooterBar(StatusPage footer);

    /**
     * 显示或隐藏标题栏
     *
     * @param show 是否显示标题栏
     */
    void setNavBarVisible(boolean show);

    /**
     * 设置标题
     *
     * @param title 标题文本
     */
    void setTitle(String title);

    /**
     * 设置带标志的标题
     *
     * @param title      标题文本
     * @param isArrowRes 是否显示标志
     */
    void setTitleWithFlag(String title, Boolean isArrowRes);

    /**
     * 显示一条提示（toast），调用方用它告知失败或提示信息
     *
     * @param subtitle 提示文本
     */
    void setSubtitle(String subtitle);

    /**
     * 设置左侧按钮文字
     *
     * @param text 左侧按钮文案
     */
    void setLeftText(String text);

    /**
     * 设置右侧按钮文字
     *
     * @param resId 右侧按钮文案
     */
    void setRightText(String resId);

    /**
     * 设置页面全屏。
     *
     * @param fullScreen 是否全屏
     */
    void setFullScreen(boolean fullScreen);

    /** After the page's finish(): it leaves by sliding out to the right, the way back from a page opened from the right. */
    default void afterFinish() {
        if (getActivity() != null) {
            getActivity().overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_left, com.quaralia.ui.R.anim.frm_slide_out_to_right);
        }
    }

    /** Dark status bar text (for light bars) or light text. */
    default void setStatusBarFontDark(boolean dark) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            View decor = getActivity().getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Whether the screen may still be closed by swiping back (off while the page handles back). */
    default void setBackEnabled(boolean enabled) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            android.view.ViewGroup decor = (android.view.ViewGroup) getActivity().getWindow().getDecorView();
            for (int i = 0; i < decor.getChildCount(); i++) {
                if (decor.getChildAt(i) instanceof com.quaralia.ui.widget.SlidingLayout) {
                    ((com.quaralia.ui.widget.SlidingLayout) decor.getChildAt(i)).setEnableSlidClose(enabled);
                }
            }
        }
    }

    /**
     * 获取标题栏监听器
     *
     * @return 标题栏监听器
     */
    NavBarControl.NbListener getNbListener();

    // ========== 搜索栏能力 ==========

    /**
     * 设置是否启用搜索栏。
     *
     * @param enabled 是否启用搜索栏
     */
    void setSearchEnabled(boolean enabled);

    /**
     * 设置导航栏控制器
     *
     * @param layout 导航栏控制器
     */
    void setNavBar(NavBarControl layout);

    // ========== 导航布局 ==========

    /**
     * 显示消息
     *
     * @param msg 消息文本
     */
    void showMessage(String msg);

    /**
     * 设置是否启用导航栏
     *
     * @param callback 是否启用
     */
    void setNavBarEnabled(final Boolean callback);

    // ========== 权限申请 ==========

    /**
     * 请求权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /** 获取导航栏控制器的默认实现 */
    NavBarController getNavBarController();

    /** 获取状态页控制器，同 {@link #getSearchController()} */
    StatusPage getStatusPage();

    /** 获取状态页控制器，同 {@link #getSearchController()} */
    StatusPage getStatusControl();

    /** 获取页面内容所在的布局（RelativeLayout） */
    android.view.ViewGroup getContentLayout();

    /** The callers' name for {@link #hideLoading()}: a request has ended (they close the page themselves). */
    void onBack();

    /** 窗口是否为透明状态栏（页面内容从屏幕顶端开始） */
    boolean isTranslucentStatusBar();

    /** 状态栏高度（px） */
    int getStatusBarHeight();

}
