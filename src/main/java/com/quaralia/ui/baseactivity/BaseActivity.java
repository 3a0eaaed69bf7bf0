/*
 * A Fragment base for pages: onCreateView builds a PageControl that wraps the page in the nav bar,
 * state views and loading box, and the helper methods here forward to it. The fragment is also the
 * PageControl's nav bar listener, so the onNb methods receive the bar's events; all of them but
 * onNbBack do nothing until a subclass overrides them. pageControl is null until onCreateView
 * runs, so the helpers need the view to exist.
 */
package com.quaralia.ui.baseactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.baseactivity.control.PageHost;

/**
 * 页面 Fragment 基类：导航栏、状态页、加载框
 */
public class BaseActivity extends Fragment implements NavBarControl.NbListener {

    public PageHost pageControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageControl = new PageControl(this, this);
        View view = pageControl.createView(inflater, container);
        // pageStyle -1: a page inside another page, without a nav bar of its own
        if (getArguments() != null && getArguments().getInt("pageStyle", 0) == -1) {
            pageControl.getNavBarView().setVisibility(View.GONE);
        }
        return view;
    }

    public void setLayout(int layoutId) {
        pageControl.setLayoutRes(layoutId);
    }

    public void setLayout(View view) {
        ((PageControl) pageControl).setContentView(view);
    }

    public <T extends View> T findViewById(int id) {
        // The cast is unchecked: T is whatever type the caller assigns to, so a wrong type throws
        // ClassCastException at the call site.
        return (T) pageControl.findView(id);
    }

    public void setTitle(String title) {
        pageControl.setTitle(title);
    }

    public void setTitle(int resTitle) {
        setTitle(getString(resTitle));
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
        // getContext is null while the fragment is not attached, and the toast is then dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Null when the view was never created, because pageControl is set only in onCreateView.
        if (pageControl != null) {
            pageControl.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onNbBack() {
        if (getActivity() != null) {
            // Back finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }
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
