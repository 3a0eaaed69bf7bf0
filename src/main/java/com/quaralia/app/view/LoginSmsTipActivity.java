/*
 * Shows the phone number an SMS code goes to, fades in its tip, the number and two buttons after a
 * half-second delay, and lets the user request the code or open the other-ways page. The intent
 * supplies phone, login id and a phone-login flag. That flag picks the request code (1001 or 0)
 * and the ways value (5 or 4) sent to the other-ways page. When the presenter calls
 * startCountdown, the SMS validation page opens with the same extras. Results 100 and 101 for
 * request 1001 are passed on to this screen's caller before it finishes.
 */
package com.quaralia.app.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.databinding.LoginSmsTipBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LoginSmsTipActivity extends FrmBaseActivity implements ILoginSmsValidate.SmsValidateView {

    protected LoginSmsTipBinding binding;
    protected Disposable delayDisposable;
    private ILoginSmsValidate.IPresenter presenter;
    protected String phone = "";
    protected String loginId = "";
    protected boolean isPhoneLogin = false;
    /**
     * Stays at the default 0 for phone login and is 1001 otherwise. onActivityResult reacts only
     * to 1001, so in phone login no result from the pages opened here is forwarded.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSmsTipBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        initData();
        initView();
        initListener();
    }

    public void initData() {
        // Missing string extras replace the empty defaults with null; isphonelogin falls back to
        // false.
        if (pageControl.getActivity().getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            loginId = getIntent().getStringExtra("loginid");
            isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);
        }

        // 手机号登录时请求码保持为0
        if (!isPhoneLogin) {
            requestCode = 1001;
        }

        presenter = (ILoginSmsValidate.IPresenter) FactoryHolder.presenterPool.create("LoginSmsValidatePresenter", pageControl, this);
        // The presenter gets the login id before any resend click can call getSmsCodeByLoginId.
        presenter.setLoginId(loginId);
    }

    @Override
    public void showErrorMessage(String message) {

    }

    @Override
    public void onVerifySuccess() {

    }

    @Override
    public void onVerifyFailed() {

    }

    @Override
    public void onLoginFailed() {

    }

    public void initListener() {
        binding.btnGetCode.setOnClickListener(this::onResendClick);
        binding.btnOtherWays.setOnClickListener(this::onWaysClick);
    }

    private void onResendClick(View view) {
        // Resend always asks by login id, even for phone login. The loading shown here is cleared
        // by startCountdown, stopCountdown or showMessage.
        showLoading();
        presenter.getSmsCodeByLoginId();
    }

    private void onWaysClick(View view) {
        // The two ways values select different titles on the other-ways page. Both routes pass
        // requestCode, so only the non-phone case, 1001, has its result handled below.
        if (!isPhoneLogin) {
            PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 5).navigation(getContext(), requestCode);
        } else {
            PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 4).navigation(getContext(), requestCode);
        }
    }

    public void initView() {
        pageControl.getNbBar().hideBackIcon();
        pageControl.getNbBar().getViewHolder().leftIcon1.setVisibility(View.VISIBLE);
        pageControl.getNbBar().getViewHolder().leftIcon1.setImageResource(com.quaralia.app.R.mipmap.img_exit_nav_btn);
        pageControl.getNbBar().getViewHolder().leftIcon1.setOnClickListener(this::onCloseClick);
        binding.tvPhone.setText("+86-" + phone);
        // Buttons start fully transparent so they appear only when startAnimations fades them in.
        binding.btnGetCode.setAlpha(0f);//按钮透明度
        binding.btnOtherWays.setAlpha(0f);
        // Emits once after 500 ms and switches to the main thread before touching views. The
        // disposable is kept so onDestroy can cancel a delay still pending.
        delayDisposable = Observable.just(1).delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDelayFinished);
    }

    private void onCloseClick(View view) {
        setResult(101);
        finish();
    }

    private void onDelayFinished(Integer integer) throws Exception {
        startAnimations();
    }

    /**
     * Plays the tip icon, tip text and phone number one after another at 500 ms each, then both
     * buttons together for 500 ms. That is about 2 seconds after the initial 500 ms delay.
     */
    public void startAnimations() {
        AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet finalAnimatorSet = new AnimatorSet();
        finalAnimatorSet.playTogether(
                createFadeInAnimator(binding.btnGetCode, 500),
                createFadeInAnimator(binding.btnOtherWays, 500)
        );

        // 放在动画链式调用的最后，再返回功能按钮
        animatorSet.playSequentially(
                createFadeInAnimator(binding.ivTip, 500),//tip图标
                createFadeInAnimator(binding.tvTip, 500),//tiptext
                createFadeInAnimator(binding.tvPhone, 500),//手机号
                finalAnimatorSet
        );

        animatorSet.start();
    }

    public AnimatorSet createFadeInAnimator(View targetView, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Alpha goes 0 to 0.5 to 1 while the view slides up 20 pixels to its layout position, both
        // over the same duration.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 0.5f, 1f).setDuration(duration);

        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(targetView, "translationY", 20f, 0f).setDuration(duration);

        animatorSet.playTogether(alphaAnimator, translationAnimator);

        return animatorSet;
    }

    @Override
    public void startCountdown() {
        hideLoading();
        // Passes phone, login id and the phone-login flag on, and uses requestCode, so the page's
        // result reaches onActivityResult only in the 1001 case.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone).withString("loginid", loginId).withBoolean("isphonelogin", isPhoneLogin).navigation(getContext(), requestCode);
    }

    @Override
    public void stopCountdown() {
        hideLoading();
        toast(getString(com.quaralia.app.R.string.send_fail));
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        toast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1001, 100 is forwarded with its data and 101 without it; any other result
        // keeps this screen open.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
                finish();
            } else if (resultCode == 101) {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 取消延时任务
        if (delayDisposable != null) {
            // Disposing cancels a pending delay so startAnimations does not run after destroy;
            // clearing the field stops a second dispose.
            delayDisposable.dispose();
            delayDisposable = null;
        }
        super.onDestroy();
    }
}
