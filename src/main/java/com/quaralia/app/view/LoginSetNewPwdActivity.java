/*
 * Collects a new password twice, checks the two entries locally and hands them, with the login id
 * and code read from the intent, to a presenter taken from the shared presenter pool. The
 * presenter reports back through onPasswordChanged or onPasswordError. On success the screen
 * finishes with result 100, while the exit icon finishes with 101. These match the codes the SMS
 * screens in this document check for request 1001. Each eye icon switches its own field between
 * masked and visible text.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.databinding.LoginSetNewPwdBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.ILoginSetNewPwd;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

public class LoginSetNewPwdActivity extends FrmBaseActivity implements ILoginSetNewPwd.SetNewPwdView {

    /**
     * Both are overwritten in onCreate from intent extras, so they become null when an extra is
     * absent, and they are passed unchanged to changePassword.
     */
    protected String loginId = "";
    private String code = "";
    protected LoginSetNewPwdBinding binding;
    protected ILoginSetNewPwd.IPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding and layout come first because initView and the presenter both reach views
        // through binding.
        binding = LoginSetNewPwdBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        loginId = getIntent().getStringExtra("loginid");
        code = getIntent().getStringExtra("code");
        initView();
        // Built after the extras are read and the view is wired, and started once per onCreate;
        // submit relies on this field being set.
        presenter = createPresenter();
        presenter.start();
    }

    public ILoginSetNewPwd.IPresenter createPresenter() {
        // The pool builds the presenter by the name given and receives pageControl and this view;
        // the cast throws ClassCastException if that name yields some other type.
        ILoginSetNewPwd.IPresenter presenter = (ILoginSetNewPwd.IPresenter) FactoryHolder.presenterPool.create("LoginSetNewPwdPresenter", pageControl, this);
        return presenter;
    }

    /**
     * 导航栏及按钮事件
     */
    public void initView() {
        pageControl.getNbBar().hideBackIcon();
        pageControl.getNbBar().hideDivider();
        pageControl.getNbBar().getViewHolder().leftIcon1.setVisibility(View.VISIBLE);
        pageControl.getNbBar().getViewHolder().leftIcon1.setImageResource(com.quaralia.app.R.mipmap.img_exit_nav_btn);
        pageControl.getNbBar().getViewHolder().leftIcon1.setOnClickListener(v -> {
            // Result 101 lets the caller tell a user exit apart from the success result 100 set in
            // onPasswordChanged.
            setResult(101);
            finish();
        });

        //按钮按下时改变透明度
        binding.btnSubmit.setChangeAlphaWhenPress(true);
        binding.btnSubmit.setOnClickListener(this::onSubmitClick);

        //小眼睛点击事件
        binding.ivNewPwdEye.setOnClickListener(this::onNewPwdEyeClick);
        binding.ivConfirmPwdEye.setOnClickListener(this::onConfirmEyeClick);
    }

    private void onSubmitClick(View view) {
        submit();
    }

    private void onNewPwdEyeClick(View view) {
        toggleNewPwdVisibility();
    }

    private void onConfirmEyeClick(View view) {
        toggleConfirmPwdVisibility();
    }

    public void submit() {
        // Both inputs are trimmed, so a field of only spaces counts as empty and outer spaces
        // never reach the presenter; for example "  abc " is submitted as "abc".
        String newPassword = binding.etNewPwd.getText().toString().trim();
        String confirmPassword = binding.etConfirmPwd.getText().toString().trim();
        // Checks run in order: empty new, empty confirm, then mismatch. The first failure shows
        // its message and stops. Only the two empty checks move focus and put the cursor at the
        // end of the field.
        if (TextUtils.isEmpty(newPassword)) {
            toast(getString(com.quaralia.app.R.string.pwd_input_new));
            binding.etNewPwd.requestFocus();
            binding.etNewPwd.setSelection(binding.etNewPwd.getText().length());
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            toast(getString(com.quaralia.app.R.string.pwd_confirm_new));
            binding.etConfirmPwd.requestFocus();
            binding.etConfirmPwd.setSelection(binding.etConfirmPwd.getText().length());
            return;
        }
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            toast(getString(com.quaralia.app.R.string.pwd_notsame_error));
            return;
        }

        // Reached only when both trimmed values are non-empty and equal.
        presenter.changePassword(loginId, code, newPassword);
    }

    @Override
    public void onPasswordChanged() {
        toast(getString(com.quaralia.app.R.string.modify_pwd_success));
        setResult(100);
        finish();
    }

    @Override
    public void onPasswordError() {
        toast(getString(com.quaralia.app.R.string.modify_pwd_fail));
    }

    public void toggleNewPwdVisibility() {
        // Only the exact visible-password flag pair counts as shown; any other input type is
        // treated as masked, so a tap switches it to visible.
        if (binding.etNewPwd.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            binding.etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.ivNewPwdEye.setImageResource(com.quaralia.app.R.mipmap.login_btn_open);

        } else {
            binding.etNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            binding.ivNewPwdEye.setImageResource(com.quaralia.app.R.mipmap.login_btn_closed);

        }
        // After the input type changes, the cursor is placed after the last character so typing
        // continues at the end.
        Editable etable = binding.etNewPwd.getText();
        Selection.setSelection(etable, etable.length());
    }

    /**
     * Same toggle as above, applied to the confirmation field and its own eye icon.
     */
    public void toggleConfirmPwdVisibility() {
        if (binding.etConfirmPwd.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            binding.etConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.ivConfirmPwdEye.setImageResource(com.quaralia.app.R.mipmap.login_btn_open);
        } else {
            binding.etConfirmPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            binding.ivConfirmPwdEye.setImageResource(com.quaralia.app.R.mipmap.login_btn_closed);
        }
        Editable etable = binding.etConfirmPwd.getText();
        Selection.setSelection(etable, etable.length());
    }
}
