/*
 * Binds a phone number to the account behind a token passed in the intent, then logs in with it.
 * Sending a code first validates the phone and shows CodeConfirmDialog with an image code. Only
 * after the user confirms does it send the SMS request and start a 60-second countdown on the send
 * button. Binding validates phone and code, calls bindPhone, and on success hands the token and
 * code to the login presenter. loginSuccess sets RESULT_OK and closes the page, while failures are
 * shown as toasts.
 */
package com.quaralia.workarea.project.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.binding.ProjectBindphoneActivityBinding;
import com.quaralia.workarea.project.impl.ILoginAccount;
import com.quaralia.workarea.project.presenter.Custom_LoginAccountPresenter;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workarea.project.utils.MCountDownTimer;
import com.quaralia.workarea.project.widget.CodeConfirmDialog;
import com.google.gson.JsonObject;

public class Custom_BindPhoneActivity extends FrmBaseActivity implements View.OnClickListener, ILoginAccount.IView {

    private ProjectBindphoneActivityBinding binding;
    private MCountDownTimer myCountDownTimer;
    private String token = "";
    protected ILoginAccount.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without a token the page toasts and calls finish(), but onCreate still continues into
        // initView() and lays out the page.
        if (intent.hasExtra("token")) {
            token = intent.getStringExtra("token");
        } else {
            toast(getString(R.string.gettoken_fail));
            finish();
        }
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnBind) {
            bindPhone();
        }
        if (v == binding.btnSendcode) {
            showCodeConfirmDialog();
        }
    }

    /**
     * 展示当前输入的手机号和图形验证码
     */
    private void showCodeConfirmDialog() {
        // The phone is validated first, so the dialog is shown only for a non-empty, valid number.
        if (!checkInput(false)) {
            return;
        }

        CodeConfirmDialog dialog = new CodeConfirmDialog();
        dialog.showCodeImage(binding.etLoginPhone.getText().toString());
        dialog.setListener(new CodeConfirmDialog.CodeConfirmListener() {
            @Override
            public void confirm(String code) {
                sendCode(code);
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Checks run in order: empty phone, then PhoneNumberUtil validity, then, only when ischeck is
     * true, an empty SMS code; the first failure is toasted and false returned. For example, a
     * valid phone with an empty code fails the third check in bindPhone() but passes in
     * sendCode().
     */
    private boolean checkInput(boolean ischeck) {
        if (TextUtils.isEmpty(binding.etLoginPhone.getText().toString())) {
            toast(getString(R.string.login_phone_empty));
            return false;
        } else if (!PhoneNumberUtil.isValid(binding.etLoginPhone.getText().toString())) {
            toast(getString(R.string.input_right_num));
            return false;
        } else if (ischeck && TextUtils.isEmpty(binding.etLoginCode.getText().toString())) {
            toast(getString(R.string.input_rightcode));
            return false;
        }
        return true;
    }

    /**
     * 只执行发送验证码请求，返回成功后进行倒计时操作
     */
    public void sendCode(String code) {
        // Validation repeats here, so a call that bypasses showCodeConfirmDialog still sends
        // nothing for a bad number.
        if (!checkInput(false)) {
            return;
        }

        // The timer runs 60000 ms in 1000 ms ticks on the send button, but it is started only in
        // onSuccess, so the countdown appears only once the code has been sent.
        myCountDownTimer = new MCountDownTimer(60 * 1000, 1000, binding.btnSendcode);
        SzRequestApi.sendVerifyCode(Constants.Login_CODE, binding.etLoginPhone.getText().toString(), code)
                .compose(LoadingTransformers.createTransformerWithFlag(false)).subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onError(int errorCode, String errorMessage, JsonObject response) {
                        toast(errorMessage);
                    }

                    @Override
                    protected void onSuccess(JsonObject data) {
                        toast(getString(R.string.code_send_ok));
                        binding.etLoginCode.requestFocus();
                        if (myCountDownTimer != null) {
                            myCountDownTimer.start(); // 开始倒计时
                        }
                    }
                });
    }

    /**
     * 绑定手机号
     */
    public void bindPhone() {
        if (!checkInput(true)) {
            return;
        }
        // Loading is shown here and hidden only in onError and loginFail; on success it stays up
        // through the login that follows.
        showLoading();
        SzRequestApi.bindPhone(binding.etLoginCode.getText().toString(), binding.etLoginPhone.getText().toString(), token).compose(LoadingTransformers.createTransformerWithFlag(false)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onError(int errorCode, String errorMessage, JsonObject response) {
                hideLoading();
                toast(errorMessage);
            }

            @Override
            protected void onSuccess(JsonObject jsonObject) {
                // Login runs only after the bind has succeeded, reusing the same token and SMS
                // code.
                zwfwlogin();
            }
        });
    }

    /**
     * 政务服务网登录
     */
    public void zwfwlogin() {
        String verifyCode = binding.etLoginCode.getText().toString();
        // CommonUtils builds the login parameters with the BINDPHONE_LOGIN constant; results come
        // back through the ILoginAccount.IView callbacks below.
        presenter.startLogin(token, verifyCode, CommonUtils.initLoginPars(this, token, verifyCode, Constants.BINDPHONE_LOGIN));
    }

    @Override
    public void newDevice(String useraccount, boolean isOnlyOne, boolean isNewDevice, String errStr) {

    }

    @Override
    public void loginFail(String errMsg) {
        hideLoading();
        toast(errMsg);
    }

    @Override
    public void getTokenFail(String errMsg, JsonObject response) {
        toast(errMsg);
    }

    @Override
    public void loginSuccess(int authLevel) {
        // RESULT_OK tells the launching activity that both the bind and the login succeeded.
        setResult(RESULT_OK);
        finish();
    }


    public void initView() {
        // The presenter reports back to this activity through the ILoginAccount.IView methods.
        presenter = new Custom_LoginAccountPresenter(pageControl, this);
        binding = ProjectBindphoneActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());

        binding.btnBind.setOnClickListener(this);
        binding.btnSendcode.setOnClickListener(this);
        setTitle(getString(R.string.bind_phone));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating the send button after the activity is
        // destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        super.onDestroy();
    }

}
