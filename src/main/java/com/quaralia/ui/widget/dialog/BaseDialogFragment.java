/*
 * A base dialog fragment that inflates a subclass-chosen layout, gives the dialog window a
 * transparent background and applies a stored width and height to that window. The constructor
 * sets the defaults (full width, wrapped height, no layout) and then calls initParams so a
 * subclass can override them. When the view exists, onViewCreated runs the subclass initView first
 * and the optional OnInitViewListener second. onStart copies the size onto the window.
 * show(FragmentManager, String) does nothing while the fragment is added or its tag is taken.
 */
package com.quaralia.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseDialogFragment extends AppCompatDialogFragment
{
    /**
     * 对话框宽度
     */
    protected float width;
    
    /**
     * 对话框高度
     */
    protected float height;
    
    /**
     * Layout resource inflated by onCreateView; it starts at -1, so each subclass must set it in
     * initParams.
     */
    protected int layoutId;
    
    /**
     * Optional external hook, run after the subclass's own initView so it can change what the
     * subclass set up.
     */
    protected OnInitViewListener onInitView;
    
    public void setOnInitView(OnInitViewListener onInitView) {
        this.onInitView = onInitView;
    }
    
    /**
     * 构造时调用，子类在此初始化宽高和布局参数
     */
    protected abstract void initParams();
    
    /**
     * 布局创建完成后，子类在此初始化视图
     */
    protected abstract void initView(View view);
    
    /**
     * initParams runs inside this constructor, before a subclass's field initializers and
     * constructor body, so it should set only fields declared here.
     */
    public BaseDialogFragment() {
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutId = -1;
        initParams();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the dialog fragment adds the returned view to
        // the dialog itself.
        return inflater.inflate(layoutId, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initView(view);
        if (onInitView != null) {
            onInitView.initView(this, view);
        }
    }
    
    /**
     * Sizes are cast from float to int, so MATCH_PARENT (-1.0f) becomes -1 and a pixel width such
     * as 600.0f becomes 600. Nothing changes if the dialog, its window or the context is null.
     */
    public void setDialogSize() {
        Context context = getContext();
        Dialog dlg = getDialog();
        if (dlg != null) {
            Window window = dlg.getWindow();
            if (window != null && context != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = (int) width;
                params.height = (int) height;
                window.setAttributes(params);
            }
        }
    }
    
    @Deprecated
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing twice, for example after two quick taps, would add a second fragment under the
        // same tag; this check skips the second call.
        if (!isAdded() && manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The size is set after super.onStart, so it is applied again each time the fragment
        // starts.
        setDialogSize();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissAllowingStateLoss();
    }
    
    /**
     * 布局初始化完成后的回调
     */
    public interface OnInitViewListener<T extends BaseDialogFragment> {
        
        /**
         * T lets a listener receive the concrete subclass without a cast.
         */
        void initView(T fragment, View view);
    }
}
