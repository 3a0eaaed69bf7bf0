/*
 * Implements PageHost for either an Activity or a Fragment, with the context and activity looked
 * up through whichever one the constructor received. createView has to run before most other
 * calls. It inflates the host layout, finds the nav and content containers, and then lets
 * initViews install a default NavBarController and a PageStatusView. Many methods use rootView,
 * nbController, contentLayout or statusPage without null checks. Page content lives in
 * contentLayout and is swapped by setLayoutRes or setContentView. One ProgressDialog is created
 * lazily and reused, and it is dismissed on destroy and on back.
 */
package com.quaralia.ui.baseactivity.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quaralia.core.structure.R;

/**
 * 页面宿主的实现：导航栏、搜索栏、页面内容与状态页，Activity 与 Fragment 共用
 */
public class PageControl implements PageHost {
    /**
     * Exactly one of activity and fragment is non-null, depending on which constructor ran.
     */
    private final Activity activity;
    private final Fragment fragment;
    private final NavBarControl.NbListener listener;

    /**
     * rootView, navLayout and contentLayout stay null until createView runs.
     */
    private View rootView;
    private FrameLayout navLayout;
    private RelativeLayout contentLayout;
    /**
     * Kept across initViews calls; setNavBar replaces it and attaches its view.
     */
    private NavBarControl nbController;
    /**
     * getSearchController, getStatusPage and getStatusControl all return this one object;
     * setFooterBar replaces it.
     */
    private StatusPage statusPage;
    /**
     * Only setLayoutRes sets this, so it keeps its last value (0 at first) when content comes from
     * setContentView.
     */
    private int layoutId;
    /**
     * Created on the first showLoading and reused afterwards; its message is reset on every show.
     */
    private ProgressDialog loadingDialog;

    public PageControl(Activity activity, NavBarControl.NbListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public PageControl(Fragment fragment, NavBarControl.NbListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it does not outlive the page.
        hideLoading();
    }

    @Override
    public void refreshData() {
        // Only hides the status view, and needs initViews to have run first, since statusPage is
        // used without a null check.
        getSearchController().hideStatus();
    }

    @Override
    public void reload() {
        if (getActivity() != null) {
            // Recreating the activity rebuilds its views; a fragment with no activity makes this
            // do nothing.
            getActivity().recreate();
        }
    }

    @Override
    public Context getContext() {
        // For a fragment this can be null while it is detached.
        return activity != null ? activity : fragment.getContext();
    }

    @Override
    public Activity getActivity() {
        return activity != null ? activity : fragment.getActivity();
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false: the container only supplies layout params, and the caller
        // attaches the returned view.
        rootView = inflater.inflate(R.layout.frm_page_host, container, false);
        navLayout = rootView.findViewById(R.id.frm_nb_layout);
        contentLayout = rootView.findViewById(R.id.frm_content);
        // initViews reads navLayout and rootView, so it runs after the lookups above.
        initViews();
        return rootView;
    }

    @Override
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getNavBarView() {
        return nbController.getRootView();
    }

    @Override
    public NavBarControl getNbController() {
        return nbController;
    }

    @Override
    public NavBarController getNavBarController() {
        // Null when setNavBar was given a NavBarControl that is not a NavBarController.
        return nbController instanceof NavBarController ? (NavBarController) nbController : null;
    }

    @Override
    public View getTitleView() {
        return nbController.getViews().titleView;
    }

    @Override
    public StatusPage getSearchController() {
        return statusPage;
    }

    @Override
    public StatusPage getStatusPage() {
        return statusPage;
    }

    @Override
    public StatusPage getStatusControl() {
        return statusPage;
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    /** 显示加载框，message 为空时显示默认文字 */
    public void showLoading(String message) {
        Activity host = getActivity();
        // A missing or finishing host gets no dialog at all.
        if (host == null || host.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(host);
            // Outside touches do not close it; within this class only hideLoading dismisses it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Example: showLoading(null) or showLoading("") shows the frm_loading string; any other
        // text is shown as given.
        loadingDialog.setMessage(TextUtils.isEmpty(message) ? host.getString(R.string.frm_loading) : message);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when no dialog was ever created or it is already hidden, so onDestroy and
        // onBack may both call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 建立导航栏与状态页 */
    @Override
    public void initViews() {
        // A bar set through setNavBar before this is kept; otherwise a default bar is built with
        // the same listener and attached through setNavBar.
        if (nbController == null) {
            setNavBar(new NavBarController(getContext(), listener));
        }
        if (statusPage == null) {
            // The status page is bound to frm_body inside the inflated host layout.
            statusPage = new PageStatusView(this, rootView.findViewById(R.id.frm_body));
        }
    }

    @Override
    public boolean isTitleVisible() {
        // INVISIBLE and GONE both count as not visible.
        return nbController.getRootView().getVisibility() == View.VISIBLE;
    }

    @Override
    public void setCustomTitle(View customTitle) {
        nbController.setCustomTitle(customTitle);
    }

    @Override
    public void setLayoutRes(int layout) {
        layoutId = layout;
        // Old content is removed first, so repeated calls replace views rather than stack them.
        contentLayout.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layout, contentLayout, true);
    }

    /** 以已建好的视图作为页面内容 */
    public void setContentView(View content) {
        contentLayout.removeAllViews();
        contentLayout.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void setFooterBar(StatusPage footer) {
        // Replaces the single status page that the three getters above return.
        statusPage = footer;
    }

    @Override
    public void setNavBarVisible(boolean show) {
        if (show) {
            nbController.showNavBar();
        } else {
            nbController.hideNavBar();
        }
    }

    @Override
    public void setTitle(String title) {
        nbController.setTitle(title);
    }

    @Override
    public void setTitleWithFlag(String title, Boolean isArrowRes) {
        setTitle(title);
        // Boolean.TRUE.equals treats a null flag as false.
        nbController.setTitleIcon(Boolean.TRUE.equals(isArrowRes), R.mipmap.frm_nb_title_arrow);
    }

    @Override
    public void setSubtitle(String subtitle) {
        // callers pass a short notice (a failure, a hint): it is shown as a toast
        if (!TextUtils.isEmpty(subtitle)) {
            Toast.makeText(getContext(), subtitle, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setLeftText(String text) {
        NavBarControl.NavBarViews views = nbController.getViews();
        views.leftText1.setText(text);
        // Null or empty text hides the left text instead of leaving a blank slot.
        views.leftText1.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setRightText(String resId) {
        NavBarControl.NavBarViews views = nbController.getViews();
        // Only the first right text slot is used; null or empty text hides it.
        views.rightTexts[0].setText(resId);
        views.rightTexts[0].setVisibility(TextUtils.isEmpty(resId) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        Activity host = getActivity();
        if (host == null) {
            return;
        }
        if (fullScreen) {
            // FLAG_FULLSCREEN hides the status bar for the host window.
            host.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            host.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public NavBarControl.NbListener getNbListener() {
        return listener;
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        // rl_search is looked up in the whole page view and used without a null check.
        rootView.findViewById(R.id.rl_search).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNavBar(NavBarControl layout) {
        // Needs createView first; the previous bar view is removed so navLayout holds only the new
        // one.
        nbController = layout;
        navLayout.removeAllViews();
        navLayout.addView(layout.getRootView());
    }

    @Override
    public void showMessage(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setNavBarEnabled(Boolean callback) {
        // A null value hides the nav bar, as false does.
        setNavBarVisible(Boolean.TRUE.equals(callback));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onBack() {
        hideLoading();
    }

    @Override
    public boolean isTranslucentStatusBar() {
        Activity host = getActivity();
        // True only when the window flags include FLAG_TRANSLUCENT_STATUS; false when there is no
        // host.
        return host != null && (host.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    @Override
    public int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension; getIdentifier gives 0 when it is
        // absent, and the height is then 0.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getContext().getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
