/*
 * Shows an applet's introduction in a bottom sheet. newInstance stores the JSON parameters, and
 * initView moves the window to the bottom with a slide animation, binds the views and converts the
 * JSON with Gson into an Epth5IntroduceBean. It then fills in the icon, name, provider line and
 * description, and the cancel text dismisses the dialog.
 */
package com.quaralia.ejs.h5applets.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5IntroduceBean;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 小程序介绍的底部对话框
 */
public class IntroduceDialog extends BaseDialogFragment {

    /**
     * Stays null when no parameters are given or when conversion fails.
     */
    protected Epth5IntroduceBean introduceBean;
    protected JsonObject jsonParams;
    protected CompositeDisposable disposables;
    /**
     * 小程序对应的图标
     */
    protected QMUIRadiusImageView iconView;
    /**
     * 小程序的名称
     */
    protected TextView titleView;
    /**
     * 标题的下面分割线
     */
    protected View lineView;


    /**
     * 关闭对话框的按钮
     */
    protected TextView cancelView;

    /**
     * 显示提供机构
     */
    protected TextView organizationView;

    /**
     * 显示应用介绍
     */
    protected TextView contentView;

    /**
     * 创建对话框实例。
     *
     * @param params 小程序介绍信息，形式为一个JSON对象
     * @return the dialog fragment
     */
    public static IntroduceDialog newInstance(JsonObject params) {


        // Instances are obtained here because the constructor is protected.
        IntroduceDialog instance = new IntroduceDialog();
        instance.jsonParams = params;
        return instance;
    }

    protected IntroduceDialog() {
    }

    @Override
    protected void initParams() {
        layoutId = R.layout.epth5_introduce_dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only delegates to the base class and adds nothing.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void initView(View view) {
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(params);
        }

        bindViews(view);

        // Without parameters the views keep whatever the layout defines.
        if (jsonParams != null) {
            try {
                // A failure to convert is caught and printed; the bean then stays null and the
                // fields below are left unset.
                introduceBean = new Gson().fromJson(jsonParams, new TypeToken<Epth5IntroduceBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (introduceBean != null) {
                Glide.with(this)
                        .load(introduceBean.getImgurl())
                        .into(iconView);
                titleView.setText(introduceBean.getApplicationname());
                // Builds the provider line by wrapping the source name in "由" and "提供".
                organizationView.setText("由" + introduceBean.getSource() + "提供");
                contentView.setText(introduceBean.getApplicationdesc());

            }
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

    }


    /**
     * 绑定布局文件中的各组件。
     */
    public void bindViews(View view) {
        // Must run before the fields are filled, because each view field is null until it is
        // assigned here.
        iconView = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_title);
        organizationView = view.findViewById(R.id.tv_organization);
        lineView = view.findViewById(R.id.v_line_title);
        contentView = view.findViewById(R.id.tv_content);
        cancelView = view.findViewById(R.id.tv_cancel);
    }


}
