/*
 * Takes the SMS code for a phone number or login id, runs a countdown before offering a resend,
 * and routes the outcome. The order in onCreate matters. The extras are read first, then the
 * presenter is created and given the login id. Next the countdown length is taken from the
 * presenter, and only then is the view wired and the timer started, since the timer reads
 * countdownSeconds. A complete code either logs in (phone login) or is verified. The presenter
 * answers through onVerifySuccess, onVerifyFailed, onLoginFailed or showErrorMessage; the last
 * opens the new-password page with the value it receives.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.databinding.LoginSmsValidateBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LoginSmsValidateActivity extends FrmBaseActivity implements ILoginSmsValidate.SmsValidateView {

    protected ILoginSmsValidate.IPresenter presenter;
    protected LoginSmsValidateBinding binding;

    protected String phone = "";
    protected String loginId = "";
    protected boolean isPhoneLogin = false;
    protected Disposable timerDisposable;
    /**
     * Seconds the timer counts down from. It is set by initCountdown and reset from smsTimeLagPlat
     * after each successful resend.
     */
    public int countdownSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSmsValidateBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        phone = getIntent().getStringExtra("phone");
        loginId = getIntent().getStringExtra("loginid");
        isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);
        presenter = createPresenter();
        presenter.setLoginId(loginId);
        initCountdown();
        initView();
    }

    public void initCountdown() {
        // A non-null value from smsTimeLag for this phone wins; only null falls back to the value
        // from smsTimeLagPlat.
        Integer syncSms = presenter.smsTimeLag(phone);
        if (syncSms == null) {
            countdownSeconds = presenter.smsTimeLagPlat();
        } else {
            countdownSeconds = syncSms;
        }
    }

    public ILoginSmsValidate.IPresenter createPresenter() {
        ILoginSmsValidate.IPresenter presenter = (ILoginSmsValidate.IPresenter) FactoryHolder.presenterPool.create("LoginSmsValidatePresenter", pageControl, this);
        return presenter;
    }

    /**
     * 导航栏
     */
    public void initView() {
        //导航栏
        pageControl.getNbBar().hideBackIcon();
        pageControl.getNbBar().getViewHolder().leftIcon1.setVisibility(View.VISIBLE);
        pageControl.getNbBar().getViewHolder().leftIcon1.setImageResource(com.quaralia.app.R.mipmap.img_exit_nav_btn);
        pageControl.getNbBar().getViewHolder().leftIcon1.setOnClickListener(this::onBackClick);
        //手机号
        binding.tvPhone.setText("+86-" + phone);
        binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onComplete() {
                // Empty content sends nothing and shows no loading. Otherwise loading is shown
                // before the presenter call, and onVerifySuccess, onVerifyFailed or
                // showErrorMessage hide it.
                String verifyCode = binding.verifyCodeView.getEditContent();
                if (!TextUtils.isEmpty(verifyCode)) {
                    // Phone login with an empty loginId logs in by number and code; with a loginId
                    // it logs in by the id the presenter got in onCreate. Otherwise the code is
                    // only verified.
                    if (isPhoneLogin) {
                        showLoading();
                        if (TextUtils.isEmpty(loginId)) {
                            presenter.smsLoginByPhone(phone, verifyCode);
                        } else {
                            presenter.smsLoginByLoginId(verifyCode);
                        }
                    } else {
                        showLoading();
                        presenter.verifySms(verifyCode);
                    }
                }
            }

            @Override
            public void onIncomplete() {

            }
        });
        startCountdownTimer();
        initResendListener();
    }

    private void onBackClick(View view) {
        setResult(101);
        finish();
    }

    @Override
    public void startCountdown() {
        // Runs after a resend succeeds. It takes the length from smsTimeLagPlat alone, not
        // smsTimeLag, and starts a new timer.
        toast(getString(com.quaralia.app.R.string.send_success));
        countdownSeconds = presenter.smsTimeLagPlat();
        startCountdownTimer();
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
    public void showErrorMessage(String code) {
        hideLoading();
        // The string given to showErrorMessage becomes the code extra for the new-password page,
        // together with the login id, and its result returns under request 1001.
        PageRouter.getsInstance().build("/activity/loginsetnewpwd").withString("loginid", loginId).withString("code", code).navigation(getContext(), 1001);
    }

    @Override
    public void onVerifyFailed() {
        hideLoading();
        binding.tvCodeError.setVisibility(View.VISIBLE);
        // Clears the typed digits so a new code can be entered while the error text stays visible.
        binding.verifyCodeView.setInputText(getActivity(), "");
    }

    @Override
    public void onVerifySuccess() {
        hideLoading();
        DeviceUtil.hideKeyboard(binding.verifyCodeView);
        // Turns on the provider's debug flag, then routes to the main page with fromlogin set to
        // 1; this screen does not finish here.
        ICommonInfoProvider infoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        infoProvider.setDebugEnabled(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
    }

    @Override
    public void onLoginFailed() {
        toast(getString(com.quaralia.app.R.string.login_fail));
    }

    public void startCountdownTimer() {
        // intervalRange(1, n, 0, 1 s) emits 1 to n, the first at once and then once a second; the
        // map turns these into n-1 down to 0. For example, n = 60 shows 00:59 first and reaches 0
        // after 59 seconds, which reveals resend. A negative n is rejected by intervalRange.
        timerDisposable = Observable.intervalRange(1L, countdownSeconds, 0L, 1L, TimeUnit.SECONDS)
                .map(this::calculateRemaining)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCountdown, Throwable::printStackTrace);
    }

    private Long calculateRemaining(Long elapsed) throws Exception {
        // Reads the field on each tick, so changing countdownSeconds while a timer runs shifts the
        // values it shows.
        return countdownSeconds - elapsed;
    }

    public void initResendListener() {
        binding.btnResend.setOnClickListener(this::onResendClick);
    }

    private void onResendClick(View view) {
        binding.verifyCodeView.setInputText(getActivity(), "");
        // Resend follows the login branch: by number when loginId is empty, else by login id.
        if (TextUtils.isEmpty(loginId)) {
            presenter.getSmsCodeByPhoneNumber(phone);
        } else {
            presenter.getSmsCodeByLoginId();
        }
    }

    public void updateCountdown(long remainingSeconds) {
        // Zero or below hides the timer and shows the resend button. Above zero it splits into
        // minutes and seconds, each passed through StringUtil.padTwoDigits; for example, 125 gives
        // 2 and 5.
        if (remainingSeconds <= 0) {
            binding.tvCountdown.setVisibility(View.GONE);
            binding.tvCountdownTip.setText(getString(com.quaralia.app.R.string.cant_receive_tip));
            binding.btnResend.setVisibility(View.VISIBLE);
        } else {
            binding.btnResend.setVisibility(View.INVISIBLE);
            binding.tvCountdownTip.setText(getString(com.quaralia.app.R.string.send_code_again_later));
            long minutes = remainingSeconds / 60;
            long seconds = remainingSeconds % 60;
            String formattedTime = StringUtil.padTwoDigits((int) minutes) + ":" + StringUtil.padTwoDigits((int) seconds);
            binding.tvCountdown.setText(formattedTime);
            binding.tvCountdown.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks so updateCountdown does not touch views after destroy.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for 1001 finishes this screen. A 100 carries its data, a 101 does not, and
        // other codes finish without setting a result.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
            } else if (resultCode == 101) {
                setResult(resultCode);
            }
            finish();
        }
    }
}
