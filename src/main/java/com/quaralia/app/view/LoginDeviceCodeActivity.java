/*
 * Collects the code shown on an already trusted device and submits it so that this device is
 * added. onCreate reads loginId, builds the views, then creates the presenter with that loginId
 * and starts it. A complete code entry calls addReliableDevice, and the presenter answers through
 * onDeviceAdded or showError. The close button ends the page with result 101.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quaralia.app.databinding.LoginDeviceCodeBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.ILoginDeviceCode;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 新设备注册 - 提交旧设备验证码页面
 */
public class LoginDeviceCodeActivity extends FrmBaseActivity implements ILoginDeviceCode.DeviceCodeView {

    protected LoginDeviceCodeBinding binding;
    protected ILoginDeviceCode.IPresenter presenter;

    /**
     * Read from the "loginid" extra before the presenter is created, because createPresenter
     * passes it in. It becomes null if the extra is missing.
     */
    protected String loginId = "";  // 用户名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginDeviceCodeBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        // Order matters: loginId must be set before createPresenter runs two lines later.
        initIntentData();
        initViews();
        presenter = createPresenter();
        presenter.start();
    }

    /**
     * 创建 Presenter
     */
    public ILoginDeviceCode.IPresenter createPresenter() {
        // Besides pageControl and the view, the factory gets loginId, so this page submits codes
        // for that account.
        return (ILoginDeviceCode.IPresenter) FactoryHolder.presenterPool.create("LoginDeviceCodePresenter", pageControl, this,
            loginId);
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        pageControl.getNbBar().hideDivider();
        // Shows the navigation bar's left icon as an exit button and routes its tap to
        // onCloseClick.
        pageControl.getNbBar().getViewHolder().leftIcon1.setVisibility(View.VISIBLE);
        pageControl.getNbBar().getViewHolder().leftIcon1.setImageResource(com.quaralia.app.R.mipmap.img_exit_nav_btn);
        pageControl.getNbBar().getViewHolder().leftIcon1.setOnClickListener(this::onCloseClick);

        // 隐藏错误提示
        binding.tvError.setVisibility(View.GONE);

        // 设置提示文字
        String s1 = getString(com.quaralia.app.R.string.wpl_login_device_code_tip1);
        String s2 = getString(com.quaralia.app.R.string.wpl_login_device_code_tip2);
        String s3 = getString(com.quaralia.app.R.string.wpl_login_device_code_tip3);
        // 富文本
        SpannableStringBuilder ssb = new SpannableStringBuilder(s1);
        ssb.append(s2);
        ssb.append(s3);
        // Only the middle piece s2 gets the blue color. With an s1 of length 5 and an s2 of length
        // 4, the span covers indices 5 up to 9. INCLUSIVE_INCLUSIVE also colors text inserted at
        // either edge.
        ssb.setSpan(new ForegroundColorSpan(
            ContextCompat.getColor(AppContext.getApplication(), com.quaralia.app.R.color.blue_408ff7)),
            s1.length(), s1.length() + s2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.tvTip.setText(ssb);

        // 捕获输入完成事件
        binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onIncomplete() {

            }

            @Override
            public void onComplete() {
                // Called by the code view once every cell is filled.
                String code = binding.verifyCodeView.getEditContent();
                // An empty read skips the submit. Otherwise any old error is hidden and loading
                // stays shown until onDeviceAdded or showError clears it.
                if (!TextUtils.isEmpty(code)) {
                    binding.tvError.setVisibility(View.GONE);
                    //提交旧设备验证码
                    showLoading();
                    presenter.addReliableDevice(code);
                }
            }
        });
    }

    /**
     * 关闭页面
     */
    private void onCloseClick(View view) {
        // Result 101 tells LoginDeviceCheckActivity, which opened this page with request 1003, to
        // close as well.
        setResult(101);
        finish();
    }

    /**
     * 初始化数据
     */
    public void initIntentData() {
        // Without an intent, loginId stays "" and is passed that way to the presenter.
        if (pageControl.getActivity().getIntent() != null) {
            loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
        }
    }

    @Override
    public void onDeviceAdded() {
        // Success clears loading and the keyboard, marks the provider with setDebugEnabled(true),
        // then opens the main page.
        hideLoading();
        //隐藏软键盘
        DeviceUtil.hideKeyboard(binding.verifyCodeView);
        //登录成功，跳转至首页
        ServiceLocator.requireService(ICommonInfoProvider.class).setDebugEnabled(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        // Finishing here removes the page so Back from the main page does not return to code
        // entry.
        finish();
    }

    @Override
    public void showError(String error) {
        hideLoading();
        binding.tvError.setVisibility(View.VISIBLE);
        // Falls back to accredit_new_device_fail when the presenter sends an empty or null
        // message. The input is then cleared, so a newly typed full code fires onComplete again.
        binding.tvError.setText(TextUtils.isEmpty(error)? getString(com.quaralia.app.R.string.accredit_new_device_fail) : error);

        // 清空输入框
        binding.verifyCodeView.setInputText(this, "");
    }
}
