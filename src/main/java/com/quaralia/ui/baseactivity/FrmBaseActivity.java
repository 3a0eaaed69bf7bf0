/*
 * An AppCompatActivity base for pages with the same helpers as BaseActivity: onCreate builds a
 * PageControl as the content view, shows the activity title in its nav bar and attaches
 * swipe-to-close unless enableSlidClose returns false. The activity is its own nav bar listener,
 * so back finishes it, and the other bar events do nothing until a subclass overrides them.
 * getContext and getActivity return the activity itself, so page code that calls them works here
 * as in a fragment page. Resume, pause and destroy are passed on to the controller.
 */
package com.quaralia.ui.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.baseactivity.service.IBaseActivityServiceProvider;
import com.quaralia.ui.widget.SlidingLayout;

/**
 * 页面 Activity 基类：导航栏、状态页、加载框，默认可右滑关闭
 */
public class FrmBaseActivity extends AppCompatActivity implements NavBarControl.NbListener {

    public PageHost pageControl;

    /** The app's context service (the saved language) wraps each screen's context. */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ServiceLocator.requireService(IBaseActivityServiceProvider.class).wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl = new PageControl(this, this);
        setContentView(pageControl.createView(getLayoutInflater(), null));
        // The activity's current title, by default its label, seeds the nav bar; a null title
        // becomes an empty one.
        pageControl.setTitle(getTitle() == null ? "" : getTitle().toString());
        // Checked once in onCreate, so an override decides swipe-to-close for the whole life of
        // that page.
        if (enableSlidClose()) {
            new SlidingLayout(this).attachToActivity(this);
        }
    }

    /** Activity 的标题显示在导航栏: a title the page sets (Android's repeat of the label after onCreate would
     * cover the one the page gave its nav bar there) */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // pageControl is null until onCreate assigns it, so a title set before then reaches only
        // the activity.
        if (pageControl != null) {
            pageControl.setTitle(title == null ? "" : title.toString());
        }
    }

    /** 是否可右滑关闭页面 */
    protected boolean enableSlidClose() {
        return true;
    }

    public void setLayout(int layoutId) {
        pageControl.setLayoutRes(layoutId);
    }

    public void setLayout(View view) {
        ((PageControl) pageControl).setContentView(view);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public NavBarControl.NavBarViews getNbViewHolder() {
        return pageControl.getNbController().getViews();
    }

    public void showLoading() {
        pageControl.showLoading();
    }

    public void showLoading(String message) {
        ((PageControl) pageControl).showLoading(message);
    }

    public void hideLoading() {
        pageControl.hideLoading();
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No null check here: onResume and onPause rely on onCreate having created pageControl.
        pageControl.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pageControl.onPause();
    }

    @Override
    protected void onDestroy() {
        // a page may let go of its controller before its end reaches here
        if (pageControl != null) {
            pageControl.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNbBack() {
        finish();
    }

    /** Starts the app again from its launcher and closes this page. */
    public void restartApp() {
        startActivity(com.quaralia.core.util.text.ActivityUtil.getLauncherIntent(this));
        finish();
    }

    @Override
    public void onNbLeft(View view) {
    }

    @Override
    public void onNbRight(View view, int index) {
    }

    @Override
    public void onNbTitle(View view) {
    }

    @Override
    public void onNbSearch(String keyword) {
    }

    @Override
    public void onNbSearchClear() {
    }
}
