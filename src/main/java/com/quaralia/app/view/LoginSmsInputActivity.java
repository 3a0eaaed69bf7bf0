/*
 * Asks for a phone number and enables the next button only while the text passes
 * PhoneNumberUtil.isValidPhone, then asks the presenter to send an SMS code to that number. When
 * the presenter answers with startCountdown or stopCountdown, the screen routes to the SMS
 * validation page for phone login under request 1002, passing the stored number. Result 101 from
 * that page closes this screen as well.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.databinding.LoginSmsInputBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

public class LoginSmsInputActivity extends FrmBaseActivity implements ILoginSmsValidate.SmsValidateView {

    protected LoginSmsInputBinding binding;
    private ILoginSmsValidate.IPresenter presenter;
    /**
     * Set on each next click and read later when a presenter callback routes to the validation
     * page.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSmsInputBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        initView();
        presenter = createPresenter();
    }

    public ILoginSmsValidate.IPresenter createPresenter() {
        ILoginSmsValidate.IPresenter presenter = (ILoginSmsValidate.IPresenter) FactoryHolder.presenterPool.create("LoginSmsValidatePresenter", pageControl, this);
        return presenter;
    }

    public void initView() {
        pageControl.getNbBar().hideBackIcon();
        binding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the button state always reflects the whole current text,
                // not just the latest change.
                String phone = s.toString();
                if (PhoneNumberUtil.isValidPhone(phone)) {
                    binding.btnNext.setEnabled(true);
                } else {
                    binding.btnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.btnNext.setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View view) {
        // The loading shown here is hidden by whichever of startCountdown, stopCountdown or
        // showMessage the presenter calls next.
        showLoading();
        phone = binding.etPhone.getText().toString();
        presenter.getSmsCodeByPhoneNumber(phone);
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

    @Override
    public void startCountdown() {
        hideLoading();
        // Both countdown callbacks open the same page with the same extras, so the validation
        // screen opens whichever one arrives.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone).withBoolean("isphonelogin", true).navigation(getContext(), 1002);
    }

    @Override
    public void stopCountdown() {
        hideLoading();
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone).withBoolean("isphonelogin", true).navigation(getContext(), 1002);
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        toast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 101 from the validation page is passed up and closes this screen; any other
        // result, such as 100, leaves it open.
        if (requestCode == 1002 && resultCode == 101) {
            setResult(resultCode);
            finish();
        }
    }
}
